/*
 * Pull-to-refresh handler for the theme book list; each pull calls loadBooks(true), which requests
 * page 1 and replaces the rows on success.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class ThemeBookRefreshListener extends PtrDefaultHandler {

	final ThemeBookListFragment hostFragment;

	ThemeBookRefreshListener(final ThemeBookListFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void onRefreshBegin(PtrFrameLayout frame) {
		hostFragment.loadBooks(true);
	}
}
