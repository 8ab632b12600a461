// Stand-in for the Umeng push SDK's registrar: without a push server there is no registration id.
package com.umeng.message;

import android.content.Context;

/**
 * Registration stand-in: the device never registers, so its id is the empty string.
 */
public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
