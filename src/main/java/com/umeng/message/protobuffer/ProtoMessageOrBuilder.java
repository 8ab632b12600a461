package com.umeng.message.protobuffer;

import com.a.b.ex;

/**
 * Interface that MessageBuilder implements, extending ex.
 */
public interface ProtoMessageOrBuilder extends ex {
}
