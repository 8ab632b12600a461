/*
 * Pull-to-refresh handler that reloads the source list through NewsListFragment.loadNews when a
 * pull starts a refresh.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

final class NewsListRefreshHandler extends PtrDefaultHandler {
    final NewsListFragment outer;

    NewsListRefreshHandler(NewsListFragment that) {
        outer = that;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        outer.loadNews();
    }
}
