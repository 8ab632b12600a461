package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh handler that forwards the pull to the fragment's refresh.
 */
final class HomeRefreshHandler extends in.srain.cube.views.ptr.d {
    final CatalogFragment fragment;

    HomeRefreshHandler(CatalogFragment pullRefreshFragment) {
        this.fragment = pullRefreshFragment;
    }

    @Override
    public final void a() {
        fragment.refresh();
    }
}
