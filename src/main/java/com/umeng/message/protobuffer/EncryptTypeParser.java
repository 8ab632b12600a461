package com.umeng.message.protobuffer;

import com.a.b.eo;

/**
 * Instance stored as EncryptType.valueMap when the enum is initialised.
 */
final class EncryptTypeParser implements eo<EncryptType> {
}
