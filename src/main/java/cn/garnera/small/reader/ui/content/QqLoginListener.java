/*
 * Receives the QQ authorization result and starts the server-side login off the main thread.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import android.text.TextUtils;

@SuppressWarnings("unused")
final class QqLoginListener implements IUiListener {

    final PersonalFragment host;

    QqLoginListener(PersonalFragment host) {
        this.host = host;
    }

    @Override
    public final void onComplete(Object value) {
        // The token, expiry and open id are set on the client only when all three are non-empty. A
        // missing key throws from getString and is swallowed by the catch.
        JSONObject o = (JSONObject) value;
        String token;
        String expires;
        String openid;
        try {
            token = o.getString("access_token");
            expires = o.getString("expires_in");
            openid = o.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openid)) {
                this.host.tencent.setAccessToken(token, expires);
                this.host.tencent.setOpenId(openid);
            }
        } catch (Exception e) {

        }
        // Request information.
        ThreadUtils.runAsync(new QqLoginRunnable(this.host));
    }

    @Override
    public final void onError(UiError error) {

    }

    @Override
    public final void onCancel() {

    }

}
