/*
 * Runs on the main thread after a QQ registration succeeds. It saves the user with the id returned
 * by the server, then fills the personal page's avatar and name views.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.small.reader.util.UserSession;

final class QqLoginFinishRunnable implements Runnable {

    final String itoolsUserId;
    
    final QqUserInfoRunnable host;
    
    QqLoginFinishRunnable(QqUserInfoRunnable host, String itoolsUserId) {
        this.host = host;
        this.itoolsUserId = itoolsUserId;
    }

    @Override
    public final void run() {
        // The profile fields come from the QqUserInfoRunnable that posted this runnable.
        UserSession.saveUser(this.itoolsUserId, this.host.nickname, this.host.avatarUrl, this.host.gender);

        // Show user name and avatar.
        ImageRequest request = ImageRequest.obtain(this.host.avatarUrl
        		, AppInfo.dpToPx(64), AppInfo.dpToPx(64));
        // host.host.host walks from the runnable to its listener and then to the PersonalFragment
        // whose views are updated. The avatar is loaded at 64 dp and drawn round.
        request.setDisplayer(new ThumbLoadCallback(this.host.host.host));
        ImageLoader.display(request, this.host.host.host.avatarView);

        this.host.host.host.nameView.setText(this.host.nickname);
        this.host.host.host.loginPrompt.setVisibility(View.GONE);
        this.host.host.host.footerView.setVisibility(View.VISIBLE);
        this.host.host.host.nameView.setVisibility(TextView.VISIBLE);
    }

}
