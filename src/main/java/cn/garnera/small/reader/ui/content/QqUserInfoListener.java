/*
 * Reads the QQ profile reply and hands the nickname, gender, avatar URL and token to a background
 * registration.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

@SuppressWarnings("unused")
final class QqUserInfoListener implements IUiListener {

    final PersonalFragment host;
    
    QqUserInfoListener(PersonalFragment host) {
        this.host = host;
    }

    @Override
    public final void onComplete(Object json) {
        JSONObject jsonUser = (JSONObject) json;
        // optString yields an empty string for any missing key, so registration still runs with
        // blanks instead of failing here.
        String thumb = jsonUser.optString("figureurl_qq_2");
        String name = jsonUser.optString("nickname");
        String sex = jsonUser.optString("gender");
        String token = this.host.tencent.getAccessToken();

        ThreadUtils.runAsync(new QqUserInfoRunnable(this, token, name, sex, thumb));
    }

    @Override
    public final void onError(UiError error) {
    }

    @Override
    public final void onCancel() {
    }

}
