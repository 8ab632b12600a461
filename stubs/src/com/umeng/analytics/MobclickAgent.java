// Stand-in for the Umeng analytics SDK: keeps the calls the app makes and reports nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics stand-in: page pause/resume and custom events are accepted and dropped.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
