/*
 * Registers a new account on the server from the QQ profile, on a worker thread. Only a successful
 * response whose status is "ok" posts QqLoginFinishRunnable with the returned user id to the main
 * thread. Every other outcome shows the bind-failure toast.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.util.UserSession;

import org.json.JSONObject;

final class QqUserInfoRunnable implements Runnable {

    final String accessToken;
    final String nickname;
    final String gender;
    final String avatarUrl;
    
    final QqUserInfoListener host;
    
    QqUserInfoRunnable(QqUserInfoListener host
            , String accessToken, String nickname, String gender, String avatarUrl) {
        this.host = host;
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final void run() {
        // loginOK stays false for a null response, an unsuccessful one, or any status other than
        // "ok", and each of these reaches the toast below.
        boolean loginOK = false;
        Response userResponse = UserSession.register(accessToken, nickname, gender, avatarUrl, "qq");
        if (userResponse != null && userResponse.isSuccess()) {
            String status = ((JSONObject) userResponse.value).optString("status");
            // The constant is compared first, so the check holds even for a null status.
            if ("ok".equals(status)) {
                loginOK = true;
                // Update user information.
                String uid = ((JSONObject) userResponse.value).optString("itools_user_id");

                ThreadUtils.runOnMainThread(new QqLoginFinishRunnable(this, uid));
            }
        }
        if (loginOK == false) {
            // host.host reaches the PersonalFragment through the QqUserInfoListener that created
            // this runnable.
            ToastUtil.showTextForDuration(this.host.host.hostActivity, R.string.toast_bind_fail, Toast.LENGTH_LONG);
        }
    }
}
