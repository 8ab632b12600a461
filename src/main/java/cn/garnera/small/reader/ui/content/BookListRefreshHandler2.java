package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh reloads the list from page 1.
 */
final class BookListRefreshHandler2 extends in.srain.cube.views.ptr.d {
    final TagBookListFragment fragment;

    BookListRefreshHandler2(TagBookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        fragment.loadBooks(true);
    }
}
