package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh reloads the list from page 1.
 */
final class BookListRefreshHandler2 extends in.srain.cube.views.ptr.d {
    final BookListFragment2 fragment;

    BookListRefreshHandler2(BookListFragment2 bookListFragment2) {
        this.fragment = bookListFragment2;
    }

    @Override
    public final void a() {
        fragment.loadBooks(true);
    }
}
