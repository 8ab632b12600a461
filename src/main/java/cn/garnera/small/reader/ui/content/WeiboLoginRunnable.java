/*
 * Runs twice. The first pass, on a worker thread, logs in or registers with the user server. The
 * second pass runs on the main thread only after saving, where the saved flag turns it into the
 * success toast and closes the screen.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.util.UserSession;

import com.sina.weibo.sdk.auth.WeiboAuth;

import org.json.JSONObject;

/**
 * Off the main thread, like QqLoginRunnable and QqUserInfoRunnable: server login with the token;
 * status "ok" saves the returned account, "fail" registers the Weibo profile first. Saving posts
 * the login event; the screen then closes on the main thread.
 */
final class WeiboLoginRunnable implements Runnable {
    final WeiboLoginFragment host;
    final String token;
    final String uid;
    /**
     * False on the worker pass. It is set once the account is stored, which also selects the
     * main-thread branch when the object runs again.
     */
    boolean saved;

    WeiboLoginRunnable(WeiboLoginFragment host, String token, String uid) {
        this.host = host;
        this.token = token;
        this.uid = uid;
    }

    @Override
    public final void run() {
        if (saved) {
            ToastUtil.showTextForDuration(host.hostActivity, R.string.toast_login_success, Toast.LENGTH_SHORT);
            host.hostActivity.finish();
            return;
        }
        Response<JSONObject> response = UserSession.login(token, "weibo");
        // A null response means the POST threw; an unsuccessful one falls through to the failure
        // toast.
        if (response != null && response.isSuccess()) {
            JSONObject o = response.value;
            String status = o.optString("status");
            // optString yields "" for a missing status, which matches neither branch and ends in
            // the failure toast.
            if (status.equals("ok")) {
                UserSession.saveUser(o.optString("itools_user_id"), o.optString("username"), o.optString("icon"),
                        o.optString("sex"));
                saved = true;
            } else if (status.equals("fail")) {
                JSONObject profile = WeiboAuth.showUser(token, uid);
                String name = profile.optString("screen_name");
                String sex = profile.optString("gender");
                String icon = profile.optString("avatar_large");
                Response<JSONObject> added = UserSession.register(token, name, sex, icon, "weibo");
                // Saves the name, icon and sex that were sent to the server; only the id is taken
                // from the reply.
                if (added != null && added.isSuccess() && "ok".equals(added.value.optString("status"))) {
                    UserSession.saveUser(added.value.optString("itools_user_id"), name, icon, sex);
                    saved = true;
                }
            }
        }
        if (saved) {
            // Posts this same object again; saved being true makes that run take the early branch.
            ThreadUtils.runOnMainThread(this);
        } else {
            ToastUtil.showTextForDuration(host.hostActivity, R.string.toast_bind_fail, Toast.LENGTH_LONG);
        }
    }
}
