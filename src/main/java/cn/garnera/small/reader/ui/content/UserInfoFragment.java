/*
 * Shows the current user's name, sex and rounded avatar, taken from UserSession, and offers a log
 * out button. Log out calls UserSession.logout, posts a UserLogoutEvent on the default EventBus,
 * and then finishes the activity.
 */
package cn.garnera.small.reader.ui.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.event.UserLogoutEvent;
import cn.garnera.small.reader.entity.UserInfo;
import cn.garnera.small.reader.util.UserSession;
import cn.garnera.small.reader.widget.tiny.TitleBar;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_out:
			// logout runs before the event is posted, so subscribers handle UserLogoutEvent only
			// after UserSession.logout has returned.
			UserSession.logout();
			de.greenrobot.event.EventBus.getDefault().post(new UserLogoutEvent());
			hostActivity.finish();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_info, null);

		TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.user_info_title);
		titleBar.setBackClickListener(new UserInfoBackListener(this));

		TextView usernameView = (TextView) view.findViewById(R.id.name);
		TextView sexView = (TextView) view.findViewById(R.id.sex);
		ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);

		UserInfo userInfo = UserSession.getUserInfo();
		// With no user info, the fields keep their layout defaults and no avatar is requested.
		if (userInfo != null) {
			usernameView.setText(userInfo.username);
			sexView.setText(userInfo.sex);
			// The avatar is requested at 88dp square, converted to pixels for this screen's
			// density.
			ImageRequest request = ImageRequest.obtain(userInfo.icon, AppInfo.dp2px(88), AppInfo.dp2px(88));
			request.setDisplayer(new UserAvatarLoadListener(this));
			ImageLoader.display(request, avatarView);
		}

		setClickListeners(view, this, R.id.log_out);

		return view;
	}
}
