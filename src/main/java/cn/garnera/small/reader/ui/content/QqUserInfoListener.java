package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;

import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

import org.json.JSONObject;

@SuppressWarnings("unused")
final class QqUserInfoListener implements b_2 {

    final PersonalFragment host;
    
    QqUserInfoListener(PersonalFragment host) {
        this.host = host;
    }

    @Override
    public final void a(Object json) {
        JSONObject jsonUser = (JSONObject) json;
        // A missing key comes out as an empty string.
        String thumb = jsonUser.optString("figureurl_qq_2");
        String name = jsonUser.optString("nickname");
        String sex = jsonUser.optString("gender");
        String token = this.host.tencent.a();

        ThreadUtils.runAsync(new QqUserInfoRunnable(this, token, name, sex, thumb));
    }

    @Override
    public final void a(d error) {
    }

    @Override
    public final void a() {
    }

}
