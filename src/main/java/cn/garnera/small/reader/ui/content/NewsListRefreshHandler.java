package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh triggers a full reload of the list.
 */
final class NewsListRefreshHandler extends in.srain.cube.views.ptr.d {
    final NewsListFragment outer;

    NewsListRefreshHandler(NewsListFragment that) {
        outer = that;
    }

    @Override
    public final void a() {
        outer.loadNews();
    }
}
