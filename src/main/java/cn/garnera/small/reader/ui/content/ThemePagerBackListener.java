/*
 * Back button handler for the theme pager screen; a click finishes the activity that hosts
 * ThemePagerFragment.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class ThemePagerBackListener implements View.OnClickListener {

	final ThemePagerFragment hostFragment;

	ThemePagerBackListener(final ThemePagerFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onClick(View v) {
		hostFragment.getActivity().finish();
	}
}
