package cn.garnera.small.reader.widget;

/**
 * Called by LoadingMoreList when the next page should be loaded: a scroll that stops at the footer
 * or a tap on the footer.
 */
public interface LoadMoreListener {
    /**
     * Called from the list's view callbacks on the main thread.
     */
    void onLoadMore();
}
