/*
 * Stand-in for the QQ sign-in SDK (a sign-in service), under the names the app calls: no network,
 * no QQ app. login answers at once for one local stand-in user; the token and open id given back
 * are then kept like the SDK keeps them.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class c_2 {
    public static final String STAND_IN_TOKEN = "stand-in-qq-token";
    public static final String STAND_IN_OPENID = "stand-in-qq-openid";

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private c_2(String appId) {
        this.appId = appId;
    }

    /** createInstance */
    public static c_2 a(String appId, Context context) {
        return new c_2(appId);
    }

    /** login: completes with access_token, expires_in and openid of the stand-in user. */
    public void a(Activity activity, String scope, b_2 listener) {
        JSONObject o = new JSONObject();
        try {
            o.put("access_token", STAND_IN_TOKEN);
            o.put("expires_in", "7776000");
            o.put("openid", STAND_IN_OPENID);
        } catch (Exception e) {
            listener.a(new d(-1, e.toString()));
            return;
        }
        listener.a(o);
    }

    /** setAccessToken */
    public void a(String token, String expires) {
        this.accessToken = token;
        this.expiresIn = expires;
    }

    /** setOpenId */
    public void a(String openId) {
        this.openId = openId;
    }

    /** getAccessToken */
    public String a() {
        return accessToken;
    }

    /** getQQToken */
    public Token b() {
        return new Token(appId, accessToken, openId);
    }

    /** The token a profile call is made with. */
    public static class Token {
        public final String appId;
        public final String accessToken;
        public final String openId;

        Token(String appId, String accessToken, String openId) {
            this.appId = appId;
            this.accessToken = accessToken;
            this.openId = openId;
        }
    }
}
