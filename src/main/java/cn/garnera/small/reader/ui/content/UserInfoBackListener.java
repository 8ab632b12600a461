/*
 * Back button handler for the user info screen; a click finishes the fragment's hostActivity.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class UserInfoBackListener implements View.OnClickListener {

	final UserInfoFragment hostFragment;

	UserInfoBackListener(final UserInfoFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onClick(View v) {
		hostFragment.hostActivity.finish();
	}
}
