package cn.garnera.small.reader.ui.content;

import android.content.Context;

import cn.garnera.small.reader.reading.controls.PageController;
import cn.garnera.small.reader.reading.widget.PageView;

/**
 * Page controller callbacks that route chapter moves and page changes to the reading fragment.
 */
final class ReaderPageCallback extends PageController {
    final ReadingFragment outer;
    private int savedCatalogIndex;

    public ReaderPageCallback(ReadingFragment readingFragment, Context context, PageView pageView) {
        super(context, pageView);
        outer = readingFragment;
    }

    @Override
    public final void saveState() {
        // Remembers the chapter index so restoreState can roll it back if a page turn is
        // abandoned.
        this.savedCatalogIndex = this.outer.book.catalog_index;
    }

    @Override
    public final void restoreState() {
        ReaderPageCallback.this.outer.book.catalog_index = this.savedCatalogIndex;
    }

    @Override
    public final boolean nextChapter() {
        return ReaderPageCallback.this.outer.toNextChapter(false);
    }

    @Override
    public final boolean previousChapter() {
        return ReaderPageCallback.this.outer.toPreviousChapter(false);
    }

    @Override
    public final void preloadNextChapter() {
        // 预加载下一章
        if (ReaderPageCallback.this.outer.chapterState.offset != 1 && ReaderPageCallback.this.outer.book.catalog_index < (ReaderPageCallback.this.outer.catalogs.size() - 1) && ReaderPageCallback.this.outer.chapterState.selectedIndex != ReaderPageCallback.this.outer.book.catalog_index + 1) {
            ReaderPageCallback.this.outer.chapterState.selectedIndex = ReaderPageCallback.this.outer.book.catalog_index + 1;
            ReaderPageCallback.this.outer.chapterState.offset = 1;
            ReaderPageCallback.this.outer.loadChapter();
        }
    }

    @Override
    public final void onPageChanged() {
        ReaderPageCallback.this.outer.updatePageInfo();
    }
}
