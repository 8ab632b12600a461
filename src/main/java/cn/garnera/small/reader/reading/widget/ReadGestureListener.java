/*
 * Turns gestures from a GestureDetector into page actions on the BookReadStateView's
 * actionListener. Mostly horizontal flings turn pages, and single taps are passed on with their
 * event.
 */
package cn.garnera.small.reader.reading.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.garnera.lib.util.DensityUtil;

/**
 * 视图监听用户动作.<br/>
 * 传递事件给{@link PageActionListener}
 * 
 * @see PageActionListener
 */
final class ReadGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final BookReadStateView readView;
    
    ReadGestureListener(BookReadStateView readView) {
        this.readView = readView;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Leftward fling: horizontal velocity below the pixel value of -20dp and more than half
        // the vertical speed. For example, vx=-300 and vy=500 give 600 > 500, so the page turns
        // forward. Flings that match neither branch go to the default handler.
        if (velocityX < DensityUtil.dpToPx(readView.getContext(), -20) &&
            Math.abs(velocityX) * 2 > Math.abs(velocityY)) {
            // 匹配向左滑动
            readView.actionListener.onNextPage();
            return true;
        } else if (velocityX > DensityUtil.dpToPx(readView.getContext(), 20) &&
                   Math.abs(velocityX) * 2 > Math.abs(velocityY)) {
            // 匹配向右滑动
            readView.actionListener.onPreviousPage();
            return true;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
    
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        this.readView.actionListener.onTap(e);
        return true;
    }
    
}
