/*
 * Back button handler for the theme detail screen; a click finishes the activity that hosts
 * ThemeDetailFragment.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class ThemeDetailBackListener implements View.OnClickListener {

	final ThemeDetailFragment hostFragment;

	ThemeDetailBackListener(final ThemeDetailFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onClick(View v) {
		hostFragment.getActivity().finish();
	}
}
