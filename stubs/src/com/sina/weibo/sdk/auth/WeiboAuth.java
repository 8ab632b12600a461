/*
 * Stand-in for the Weibo sign-in SDK (a sign-in service): no network, no Weibo app. authorize
 * answers at once for one local stand-in user, and showUser gives that user's profile.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class WeiboAuth {
    public static final String STAND_IN_TOKEN = "stand-in-weibo-token";
    public static final String STAND_IN_UID = "stand-in-weibo-uid";

    public interface AuthListener {
        void onComplete(Bundle values);

        void onCancel();
    }

    public WeiboAuth(Context context, String appKey) {
    }

    /** Completes with access_token, expires_in and uid of the stand-in user. */
    public void authorize(AuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", STAND_IN_TOKEN);
        values.putString("expires_in", "7776000");
        values.putString("uid", STAND_IN_UID);
        // Runs before authorize returns, unlike the real SDK, which first shows a sign-in page.
        listener.onComplete(values);
    }

    /** users/show: screen_name, gender and avatar_large of the stand-in user. */
    public static JSONObject showUser(String accessToken, String uid) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", uid);
            o.put("screen_name", "微博本地用户");
            o.put("gender", "女");
            o.put("avatar_large", "http://img.novel.example/cover/avatar.png");
        } catch (Exception e) {
            return null;
        }
        return o;
    }
}
