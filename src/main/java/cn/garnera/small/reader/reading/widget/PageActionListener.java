/*
 * Callbacks for reader page actions: ReadGestureListener calls next or previous on horizontal
 * flings and onTap on single taps.
 */
package cn.garnera.small.reader.reading.widget;

import android.view.MotionEvent;

public interface PageActionListener {
    /** 跳到下一页 */
    public void onNextPage();
    
    /** 回到上一页 */
    public void onPreviousPage();
    
    public void onRetry();
    
    public void onClose();
    
    public void onTap(MotionEvent e);

    /** 换源 */
    public void onChangeSource();
}
