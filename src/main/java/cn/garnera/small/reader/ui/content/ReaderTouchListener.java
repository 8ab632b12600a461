/*
 * Routes reader page actions to ReadingFragment: taps to handleTouch, the centre click to
 * showMenu, previous and next to the chapter loaders with true, retry to loadCurrentChapter with
 * false, change-source to a source list opened for a result, and close to finishing the activity.
 */
package cn.garnera.small.reader.ui.content;

import android.view.MotionEvent;

import cn.garnera.small.reader.util.BookNavigator;
import cn.garnera.small.reader.reading.widget.PageActionListener;

final class ReaderTouchListener implements PageActionListener {
    final ReadingFragment outer;

    ReaderTouchListener(ReadingFragment readingFragment) {
        outer = readingFragment;
    }

    /**
     * The byte argument is ignored; this constructor behaves exactly like the one-argument form.
     */
    ReaderTouchListener(ReadingFragment readingFragment, byte b) {
        this(readingFragment);
    }

    @Override
    public final void onChangeSource() {
        BookNavigator.openSourceListForResult(ReaderTouchListener.this.outer, ReaderTouchListener.this.outer.bookInfo);
    }

    @Override
    public final void onTap(MotionEvent motionEvent) {
        ReaderTouchListener.this.outer.handleTouch(motionEvent);
    }

    public final void onCenterClick() {
        ReaderTouchListener.this.outer.showMenu();
    }

    @Override
    public final void onPreviousPage() {
        // Passing true here contrasts with ReaderPageCallback, which calls the same loaders with
        // false from hasPrevChapter and hasNextChapter.
        ReaderTouchListener.this.outer.loadPrevChapter(true);
    }

    @Override
    public final void onNextPage() {
        ReaderTouchListener.this.outer.loadNextChapter(true);
    }

    @Override
    public final void onRetry() {
        ReaderTouchListener.this.outer.loadCurrentChapter(false);
    }

    @Override
    public final void onClose() {
        ReaderTouchListener.this.outer.getActivity().finish();
    }
}
