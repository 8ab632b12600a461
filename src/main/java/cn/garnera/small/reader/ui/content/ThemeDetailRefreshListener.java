package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh handler that reloads the theme detail.
 */
final class ThemeDetailRefreshListener extends in.srain.cube.views.ptr.d {

	final ThemeDetailFragment hostFragment;

	ThemeDetailRefreshListener(final ThemeDetailFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void a() {
		hostFragment.loadData();
	}
}
