/*
 * Runs on a worker thread and logs in to the app's server with the QQ access token. Status "ok"
 * means the account exists and is saved on the main thread. Status "fail" fetches the QQ profile
 * to register a new account. Any other status does nothing.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.util.UserSession;

import org.json.JSONObject;

final class QqLoginRunnable implements Runnable {

    final PersonalFragment host;
    
    QqLoginRunnable(PersonalFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // optString returns an empty string when status is missing, so the equals calls below
        // never see null.
        Response response = UserSession.login(this.host.tencent.getAccessToken(), "qq");
        if (response != null && response.isSuccess()) {
            String status = ((JSONObject) response.value).optString("status");
            if (status.equals("ok")) {
                // Save User.
                ThreadUtils.runOnMainThread(new QqUserSaveRunnable(this, response));
            } else if (status.equals("fail")) {
                // For an unknown account, the QQ profile is requested with the current token, and
                // QqUserInfoListener continues the registration.
                com.tencent.connect.UserInfo qqInfo = new com.tencent.connect.UserInfo(this.host.tencent.getQQToken());
                qqInfo.getUserInfo(new QqUserInfoListener(this.host));
            }
        } else {
            // A null or unsuccessful response shows the bind-failure toast.
            ToastUtil.showTextForDuration(this.host.hostActivity, R.string.toast_bind_fail, Toast.LENGTH_LONG);
        }
    }
}
