/*
 * Stand-in for the QQ sign-in SDK's user-profile call (a sign-in service), under the name the app
 * calls: a(listener) completes at once with the stand-in user's nickname, gender and avatar URL.
 */
package com.tencent.connect;

import com.tencent.tauth.b_2;
import com.tencent.tauth.c_2;
import com.tencent.tauth.d;

import org.json.JSONObject;

public class a_2 {
    public static final String STAND_IN_NICKNAME = "本地用户";

    private final c_2.Token token;

    public a_2(c_2.Token token) {
        this.token = token;
    }

    /** getUserInfo */
    public void a(b_2 listener) {
        if (token == null || token.accessToken == null) {
            listener.a(new d(-1, "not signed in"));
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("ret", 0);
            o.put("nickname", STAND_IN_NICKNAME);
            o.put("gender", "男");
            o.put("figureurl_qq_2", "http://img.novel.example/cover/avatar.png");
        } catch (Exception e) {
            listener.a(new d(-1, e.toString()));
            return;
        }
        listener.a(o);
    }
}
