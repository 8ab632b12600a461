package cn.garnera.small.reader.ui.content;

/**
 * Pull-to-refresh reloads the cloud shelf.
 */
final class BookListRefreshHandler extends in.srain.cube.views.ptr.d {
    final FootprintFragment outer;

    BookListRefreshHandler(FootprintFragment that) {
        outer = that;
    }

    @Override
    public final void a() {
        outer.loadBooks();
    }
}
