package cn.garnera.small.reader.widget;

import android.view.View;

/**
 * A tap on the footer ("tap to load more" or "tap to retry") asks for the next page; it does
 * nothing while loading or after the last page.
 */
final class FooterClickListener implements View.OnClickListener {
    final LoadingMoreList list;

    FooterClickListener(LoadingMoreList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        // These are the same guards the scroll listener uses, so a tap cannot start a second load
        // while one is running.
        if (!list.loading && !list.noMore && list.loadMoreListener != null) {
            list.loadMoreListener.onLoadMore();
        }
    }
}
