/*
 * Fetches the catalog by book id and source. A non-null result replaces the reader's catalog list
 * in place, and if the fragment is still attached, the page controller's chapter count is updated
 * on the UI thread.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.entity.BookCatalogEntity;

import java.util.ArrayList;

final class FetchCatalogTask implements Runnable {
    final ReadingFragment reader;

    FetchCatalogTask(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        ArrayList<BookCatalogEntity> fetchedCatalogs =
                BookApi.getCatalogs(reader.bookInfo.bookid, reader.bookInfo.source, false);

        // A null result leaves the current catalog untouched and posts nothing.
        if (fetchedCatalogs != null) {
            reader.catalog.clear();
            reader.catalog.addAll(fetchedCatalogs);
            if (!ReadingFragment.isDetached(reader)) {
                ThreadUtils.runOnUiThread(new NotifyCatalogLoadedTask(this));
            }
        }
    }
}
