package cn.garnera.small.reader.ui.content;

import android.view.MotionEvent;

import cn.garnera.small.reader.util.BookNavigator;
import cn.garnera.small.reader.reading.widget.PageActionListener;

/**
 * Routes reader gestures to the reading fragment; the byte constructor only forwards to the
 * private one.
 */
final class ReaderTouchListener implements PageActionListener {
    final ReadingFragment outer;

    private ReaderTouchListener(ReadingFragment readingFragment) {
        outer = readingFragment;
    }

    ReaderTouchListener(ReadingFragment readingFragment, byte b) {
        this(readingFragment);
    }

    @Override
    public final void onOpenCatalog() {
        BookNavigator.openReaderForResult(ReaderTouchListener.this.outer, ReaderTouchListener.this.outer.book);
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        ReaderTouchListener.this.outer.handlePageTouch(motionEvent);
    }

    @Override
    public final void onCenterClick() {
        ReadingFragment.access$3900(ReaderTouchListener.this.outer);
    }

    @Override
    public final void onPreviousChapter() {
        // true marks these chapter moves as user initiated, unlike the page controller calls,
        // which pass false.
        ReaderTouchListener.this.outer.toPreviousChapter(true);
    }

    @Override
    public final void onNextChapter() {
        ReaderTouchListener.this.outer.toNextChapter(true);
    }
}
