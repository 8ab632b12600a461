/*
 * Stand-in for the QQ sign-in SDK (a sign-in service): no network, no QQ app. login answers at
 * once for one local stand-in user; the token and open id given back are then kept like the SDK
 * keeps them.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static final String STAND_IN_TOKEN = "stand-in-qq-token";
    public static final String STAND_IN_OPENID = "stand-in-qq-openid";

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Completes with access_token, expires_in and openid of the stand-in user. */
    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject o = new JSONObject();
        try {
            o.put("access_token", STAND_IN_TOKEN);
            o.put("expires_in", "7776000");
            o.put("openid", STAND_IN_OPENID);
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.toString()));
            return;
        }
        // Runs before login returns, unlike the real SDK, which answers only after the QQ app or a
        // sign-in page.
        listener.onComplete(o);
    }

    public void setAccessToken(String token, String expires) {
        this.accessToken = token;
        this.expiresIn = expires;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId);
    }
}
