/*
 * Stand-in for the QQ sign-in SDK's user-profile call (a sign-in service): getUserInfo completes
 * at once with the stand-in user's nickname, gender and avatar URL.
 */
package com.tencent.connect;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    public static final String STAND_IN_NICKNAME = "本地用户";

    private final QQToken token;

    public UserInfo(QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || token.getAccessToken() == null) {
            listener.onError(new UiError(-1, "not signed in"));
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 0);
            o.put("nickname", STAND_IN_NICKNAME);
            o.put("gender", "男");
            o.put("figureurl_qq_2", "http://img.novel.example/cover/avatar.png");
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.toString()));
            return;
        }
        // Runs before getUserInfo returns, unlike the real SDK, which answers after a network
        // request.
        listener.onComplete(o);
    }
}
