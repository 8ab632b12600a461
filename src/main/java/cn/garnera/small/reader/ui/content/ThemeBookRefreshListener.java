package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh handler that reloads the list from page 1.
 */
final class ThemeBookRefreshListener extends in.srain.cube.views.ptr.d {

	final ThemeBookListFragment hostFragment;

	ThemeBookRefreshListener(final ThemeBookListFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void a() {
		hostFragment.loadBooks(true);
	}
}
