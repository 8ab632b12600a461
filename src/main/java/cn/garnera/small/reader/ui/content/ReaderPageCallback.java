/*
 * PageController subclass linking page rendering to ReadingFragment: it snapshots and restores the
 * chapter index, asks the fragment about neighbouring chapters, preloads the next chapter when
 * content changes and refreshes page info on layout changes.
 */
package cn.garnera.small.reader.ui.content;

import android.content.Context;

import cn.garnera.small.reader.reading.controls.PageController;
import cn.garnera.small.reader.reading.widget.PageView;

final class ReaderPageCallback extends PageController {
    final ReadingFragment outer;
    private int savedCatalogIndex;

    public ReaderPageCallback(ReadingFragment readingFragment, Context context, PageView pageView) {
        super(context, pageView);
        outer = readingFragment;
    }

    @Override
    public final void onPageSaved() {
        // Read back in onPageRestored, so a restore also returns bookInfo.catalog_index to the
        // chapter it was saved in.
        this.savedCatalogIndex = this.outer.bookInfo.catalog_index;
    }

    @Override
    public final void onPageRestored() {
        ReaderPageCallback.this.outer.bookInfo.catalog_index = this.savedCatalogIndex;
    }

    @Override
    public final boolean hasNextChapter() {
        // Passes false, unlike ReaderTouchListener's page turns, which pass true to the same
        // loader.
        return ReaderPageCallback.this.outer.loadNextChapter(false);
    }

    @Override
    public final boolean hasPrevChapter() {
        return ReaderPageCallback.this.outer.loadPrevChapter(false);
    }

    @Override
    public final void onContentChanged() {
        // 预加载下一章
        if (ReaderPageCallback.this.outer.helper.state != 1 && ReaderPageCallback.this.outer.bookInfo.catalog_index < (ReaderPageCallback.this.outer.catalog.size() - 1) && ReaderPageCallback.this.outer.helper.index != ReaderPageCallback.this.outer.bookInfo.catalog_index + 1) {
            ReaderPageCallback.this.outer.helper.index = ReaderPageCallback.this.outer.bookInfo.catalog_index + 1;
            ReaderPageCallback.this.outer.helper.state = 1;
            ReaderPageCallback.this.outer.refreshBookInfo();
        }
    }

    @Override
    public final void onLayoutChanged() {
        ReaderPageCallback.this.outer.updatePageInfo();
    }
}
