package cn.garnera.small.reader.widget;

import android.widget.AbsListView;

/**
 * Asks for the next page when a scroll comes to rest with the footer in view, unless a load is
 * running or the end was reached. Every callback is also passed on to the list's scrollListener.
 */
final class FooterScrollListener implements AbsListView.OnScrollListener {
    final LoadingMoreList list;

    FooterScrollListener(LoadingMoreList list) {
        this.list = list;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires only once the scroll is idle, so a fling past the footer asks once, when it
        // stops. A last visible position of count - 1 means the last row is on screen.
        if (scrollState == SCROLL_STATE_IDLE && !list.loading && !list.noMore && list.loadMoreListener != null
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            list.loadMoreListener.onLoadMore();
        }
        // This is forwarded after the load check, whether or not a load was asked for.
        if (list.scrollListener != null) {
            list.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (list.scrollListener != null) {
            list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
