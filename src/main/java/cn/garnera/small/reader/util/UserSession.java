/*
 * Keeps the signed-in account in the "user" prefs file and talks to the user server. getUser
 * rebuilds a UserInfo from prefs, and saveUser and logout write or clear the same four keys. login
 * and register POST form fields through the shared post helper.
 */
package cn.garnera.small.reader.util;

import cn.garnera.lib.net.HttpMethod;
import cn.garnera.lib.net.JsonObjectRequest;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.entity.UserInfo;
import cn.garnera.small.reader.event.UserLoginEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The signed-in user, kept in prefs, and the user server calls (m=user check_id / add_user).
 */
public final class UserSession {
    private static final String PREF = "user";

    public static UserInfo getUser() {
        // itools_id alone decides whether anyone is signed in; without it the other keys are
        // ignored and null is returned.
        String id = SharedPrefs.getString2(PREF, "itools_id", null);
        if (id == null) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.itools_id = id;
        // Missing profile fields come back as empty strings, never null.
        user.username = SharedPrefs.getString2(PREF, "username", "");
        user.icon = SharedPrefs.getString2(PREF, "icon", "");
        user.sex = SharedPrefs.getString2(PREF, "sex", "");
        return user;
    }

    /**
     * Both aliases return the new object that getUser builds on every call.
     */
    public static UserInfo getUserInfo() {
        return getUser();
    }

    public static UserInfo getCurrentUser() {
        return getUser();
    }

    /** Keeps the user and tells the screens with a UserLoginEvent. */
    public static void saveUser(String itoolsId, String name, String icon, String sex) {
        SharedPrefs.putString(PREF, "username", name);
        SharedPrefs.putString(PREF, "icon", icon);
        SharedPrefs.putString(PREF, "sex", sex);
        // itools_id is written last, after the fields getUser reads alongside it, and the event is
        // posted only after all four writes.
        SharedPrefs.putString(PREF, "itools_id", itoolsId);
        EventBus.getDefault().post(new UserLoginEvent());
    }

    /** Forgets the user; the caller posts the logout event. */
    public static void logout() {
        // itools_id is removed first, so getUser reports no user from this point on.
        SharedPrefs.remove2(PREF, "itools_id");
        SharedPrefs.remove2(PREF, "username");
        SharedPrefs.remove2(PREF, "icon");
        SharedPrefs.remove2(PREF, "sex");
    }

    /**
     * Blocking. Asks the user server for the account bound to the token: status ok (with username,
     * id, refer, sex, itools_user_id, icon) or fail (no account yet).
     */
    public static Response<JSONObject> login(String accessToken, String platform) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("type", platform));
        // The fields go as a UTF-8 form body; for example, platform "weibo" sends type=weibo.
        return post(BookApi.getCheckIdUrl(), params);
    }

    /** Blocking. Creates the account: status ok with itools_user_id. */
    public static Response<JSONObject> register(String accessToken, String nickname, String gender,
            String avatarUrl, String platform) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("type", platform));
        params.add(new BasicNameValuePair("username", nickname));
        params.add(new BasicNameValuePair("sex", gender));
        params.add(new BasicNameValuePair("icon", avatarUrl));
        return post(BookApi.getAddUserUrl(), params);
    }

    /**
     * Any failure, from encoding the form to sending or parsing, returns null, so callers must
     * check for null before calling isSuccess.
     */
    private static Response<JSONObject> post(String url, List<NameValuePair> params) {
        try {
            JsonObjectRequest request = new JsonObjectRequest();
            request.setUrl(url);
            request.setMethod(HttpMethod.POST);
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            return request.sendSync();
        } catch (Exception e) {
            return null;
        }
    }
}
