/*
 * Shows the personal page and keeps it in step with the logged-in user stored in UserSession.
 * onCreateView hides the name and footer, shows the current user if there is one, and registers
 * for login and logout events. The QQ button starts a chain of listeners and runnables that log in
 * or register the user, then write the avatar and name views of this fragment. The other entries
 * open the settings, footprint, user info and Weibo login screens. onDestroy unregisters from the
 * event bus and cancels this fragment's requests.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.UserInfo;
import cn.garnera.small.reader.event.UserLoginEvent;
import cn.garnera.small.reader.event.UserLogoutEvent;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.util.UserSession;

import com.tencent.tauth.Tencent;

public final class PersonalFragment extends BaseFragment
implements View.OnClickListener {

    TextView footerView;
    TextView nameView;
	ImageView avatarView;
	View loginPrompt;
	
    Tencent tencent;

    private void showUser(UserInfo user) {
        // 显示头像
        ImageRequest request = ImageRequest.obtain(
                user.icon, AppInfo.dpToPx(88), AppInfo.dpToPx(88));
        // The avatar is requested at 88 by 88 dp and drawn round by AvatarLoadCallback. The login
        // prompt is then swapped for the name and footer.
        request.setDisplayer(new AvatarLoadCallback(this));
        ImageLoader.display(request, avatarView);

        nameView.setText(user.username);
        loginPrompt.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        nameView.setVisibility(TextView.VISIBLE);
    }


    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.personal_user_info:
            com.umeng.analytics.MobclickAgent.onEvent(hostActivity, "personal_my_info");
            UserInfo logUser = UserSession.getUser();
            // The user info screen opens only for a logged-in user; otherwise a login prompt toast
            // appears.
            if (logUser == null) {
                ToastUtil.showTextForDuration(hostActivity, R.string.toast_login_prompt, Toast.LENGTH_SHORT);
            } else {
                HostActivity.start(hostActivity, UserInfoFragment.class);
            }
            break;

        case R.id.personal_settings:
            HostActivity.start(hostActivity, SettingsFragment.class);
            break;
        case R.id.personal_login_qq:
            com.umeng.analytics.MobclickAgent.onEvent(hostActivity, "personal_login_qq");
            // A new client is created on each tap and kept in the field, because the later
            // listeners and runnables read its token and open id from here. Scope "all" is
            // requested.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppContext.getInstance());
            tencent.login(hostActivity, "all", new QqLoginListener(this));
            break;

        case R.id.personal_footer:
            com.umeng.analytics.MobclickAgent.onEvent(hostActivity, "personal_footer");
            HostActivity.start(hostActivity, FootprintFragment.class);
            break;

        case R.id.personal_login_weibo:
            com.umeng.analytics.MobclickAgent.onEvent(hostActivity, "personal_login_weibo");
            HostActivity.start(hostActivity, WeiboLoginFragment.class);
            break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(hostActivity, R.layout.personal_layout, null);
        
        View holder = view.findViewById(R.id.statubar_holder);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getLayoutParams();
        // On API 19 and up, the placeholder view takes the status bar's height so the content
        // starts below it. Below API 19 it collapses to zero.
        if (Build.VERSION.SDK_INT >= 19) {
            params.height = AppInfo.getStatusBarHeight();
        } else {
            params.height = 0;
        }
        
        holder.setLayoutParams(params);

        nameView = (TextView) view.findViewById(R.id.personal_username);
        footerView = (TextView) view.findViewById(R.id.personal_footer);
        loginPrompt = (View) view.findViewById(R.id.personal_login_prompt);
        avatarView = (ImageView) view.findViewById(R.id.personal_avatar);

        // The name and footer start hidden and appear only after showUser or a QQ login fills
        // them.
        footerView.setVisibility(View.GONE);
        nameView.setVisibility(TextView.GONE);

        setClickListeners(view, this,
                R.id.personal_login_qq,
                R.id.personal_login_weibo, R.id.personal_user_info, R.id.personal_settings,
                R.id.personal_footer);

        // A user already saved in the session is shown at once, without a network call.
        UserInfo user = UserSession.getUser();
        if (user != null) {
            this.showUser(user);
        }
        
        // Registration happens after the views exist, because both event handlers write to them.
        de.greenrobot.event.EventBus.getDefault().register(this);
        return view;
    }

	@Override
    public final void onDestroy() {
	    // Unregistering first stops events from reaching views whose fragment is being destroyed.
	    de.greenrobot.event.EventBus.getDefault().unregister(this);
		RequestQueue.getInstance().cancel(this);

        super.onDestroy();
    }

	/**
	 * Named onEventMainThread, so the event bus delivers it on the UI thread. The user is re-read
	 * from the session rather than taken from the event.
	 */
	public final void onEventMainThread(UserLoginEvent event) {
		UserInfo users = UserSession.getUser();
		
	    if (users != null) {
	        this.showUser(users);
	    }
	}
	/**
	 * Restores the logged-out look: prompt visible, name and footer hidden, and the default head
	 * photo in place of the avatar.
	 */
	public final void onEventMainThread(UserLogoutEvent event) {
		loginPrompt.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.GONE);
		nameView.setVisibility(TextView.GONE);
		avatarView.setImageResource(R.drawable.headphoto);
	}

}
