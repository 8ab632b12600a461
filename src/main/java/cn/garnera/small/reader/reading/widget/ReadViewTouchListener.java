/*
 * Touch listener that hands every event on the bound view to a GestureDetector and reports the
 * event as consumed exactly when the detector does.
 */
package cn.garnera.small.reader.reading.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 绑定到负责响应触摸事件的View上
 * 
 * @see ReadGestureListener
 * @see GestureDetector
 */
final class ReadViewTouchListener implements View.OnTouchListener {
    
    final BookReadStateView readView;
    final GestureDetector gestureDetector;
    
    ReadViewTouchListener(BookReadStateView readView, GestureDetector gestureDetector) {
        this.readView = readView;
        this.gestureDetector = gestureDetector;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }
    
}
