/*
 * Back button handler for the tag screen; a click finishes the activity that hosts
 * BookTagFragment.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class BookTagBackListener implements View.OnClickListener {

	final BookTagFragment hostFragment;

	BookTagBackListener(final BookTagFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onClick(View v) {
		hostFragment.getActivity().finish();
	}
}
