/*
 * Runs on the main thread after a QQ login for an existing account. It reads the user fields from
 * the server's JSON reply, saves them in UserSession, and fills the personal page's avatar and
 * name.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.widget.TextView;

import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.util.UserSession;

import org.json.JSONObject;

final class QqUserSaveRunnable implements Runnable {

    final Response response;
    final QqLoginRunnable host;
    
    QqUserSaveRunnable(QqLoginRunnable host, Response response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public final void run() {
        // optString returns an empty string for any missing key, so an incomplete reply saves
        // blank fields instead of throwing.
        String username = ((JSONObject) response.value).optString("username");
        String id = ((JSONObject) response.value).optString("id");
        String refer = ((JSONObject) response.value).optString("refer");
        String sex = ((JSONObject) response.value).optString("sex");
        String iToolsUserId = ((JSONObject) response.value).optString("itools_user_id");
        String thumb = ((JSONObject) response.value).optString("icon");

        // Update user information.
        UserSession.saveUser(iToolsUserId, username, thumb, sex);

        // Show user name and avatar.
        ImageRequest request = ImageRequest.obtain(thumb, AppInfo.dpToPx(64), AppInfo.dpToPx(64));
        // host.host goes through the QqLoginRunnable to the PersonalFragment. The thumbnail is
        // loaded at 64 dp and drawn round.
        request.setDisplayer(new ThumbLoadCallback(this.host.host));
        ImageLoader.display(request, this.host.host.avatarView);

        this.host.host.nameView.setText(username);
        this.host.host.loginPrompt.setVisibility(View.GONE);
        this.host.host.footerView.setVisibility(View.VISIBLE);
        this.host.host.nameView.setVisibility(TextView.VISIBLE);
    }

}
