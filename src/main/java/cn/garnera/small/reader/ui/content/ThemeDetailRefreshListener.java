/*
 * Pull-to-refresh handler for the theme detail screen; each pull reruns loadData, which ends the
 * spinner on the offline path, on failure and on success.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class ThemeDetailRefreshListener extends PtrDefaultHandler {

	final ThemeDetailFragment hostFragment;

	ThemeDetailRefreshListener(final ThemeDetailFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onRefreshBegin(PtrFrameLayout frame) {
		hostFragment.loadData();
	}
}
