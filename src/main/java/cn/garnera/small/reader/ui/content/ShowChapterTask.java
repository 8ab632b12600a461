/*
 * Applies the outcome of a chapter load to an attached fragment and does nothing if the fragment
 * has detached. It sets the title, then chooses a state. A successful result with a body is
 * formatted, handed to the page controller at the book's catalog index, positioned, and shown as
 * content. A failed result shows an error when online and the offline state otherwise. No result
 * shows the empty state when online and offline otherwise. Every attached run ends by finishing
 * the chapter load.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.util.CacheLog;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.small.reader.entity.BookChapter;
import cn.garnera.small.reader.manager.NetworkMonitor;

final class ShowChapterTask implements Runnable {
    final ReadingFragment reader;
    final BookCatalogEntity catalogEntry;
    final BookChapter chapterResult;
    final boolean fromStart;

    ShowChapterTask(ReadingFragment reader, BookCatalogEntity catalogEntry,
                    BookChapter chapterResult, boolean fromStart) {
        this.reader = reader;
        this.catalogEntry = catalogEntry;
        this.chapterResult = chapterResult;
        this.fromStart = fromStart;
    }

    @Override
    public final void run() {
        if (!ReadingFragment.isDetached(this.reader)) {
            this.reader.readStateView.setTitle(this.catalogEntry.title);

            if (this.chapterResult != null && this.chapterResult.ok) {
                BookChapter.Chapter body = this.chapterResult.chapter;
                // A successful result with a null body changes no state view, and the load is
                // still finished below.
                if (body != null) {
                    String formattedBody = this.reader.formatBody(body);

                    CacheLog.log(ReadingFragment.TAG, "setPageItem, index = " + this.reader.bookInfo.catalog_index);
                    this.reader.pageController.showChapter(this.catalogEntry.title, formattedBody,
                            this.reader.bookInfo.catalog_index, this.fromStart);

                    // A nonzero restored index wins, and the page seeks to that stored position.
                    // Otherwise the page jumps to the edge that fromStart selects.
                    if (this.reader.bookInfo.restored_index != 0) {
                        this.reader.pageController.seekToChar(this.reader.bookInfo.restored_index);
                    } else {
                        this.reader.pageController.jumpToEdge(fromStart);
                    }

                    // Showing content here is what keeps AutoReadTask auto-reading.
                    this.reader.readStateView.showContent();
                }
            } else if (this.chapterResult != null && !this.chapterResult.ok) {
                if (NetworkMonitor.getInstance().isConnected()) {
                    this.reader.readStateView.showError();
                } else {
                    this.reader.readStateView.showOffline();
                }
            } else if (NetworkMonitor.getInstance().isConnected()) {
                this.reader.readStateView.showEmpty();
            } else {
                this.reader.readStateView.showOffline();
            }

            // Runs after every branch, so the load is finished on error, empty and offline as well
            // as on success.
            ReadingFragment.finishChapterLoad(this.reader);
        }
    }
}
