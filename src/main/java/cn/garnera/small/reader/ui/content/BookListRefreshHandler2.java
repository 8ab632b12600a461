package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh reloads the list from page 1.
 */
final class BookListRefreshHandler2 extends PtrDefaultHandler {
    final BookListFragment2 fragment;

    BookListRefreshHandler2(BookListFragment2 bookListFragment2) {
        this.fragment = bookListFragment2;
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        fragment.loadBooks(true);
    }
}
