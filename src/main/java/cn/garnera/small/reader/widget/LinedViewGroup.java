/*
 * Flows its children left to right in rows, wrapping to a new row when a child plus its right
 * margin would cross the group's width. Children are measured with an unspecified width and an
 * exact height of childHeight. The group's own height is contentHeight, which the latest layout
 * pass records from the last child's bottom plus its bottom margin. After laying out the last
 * child, a LayoutPassRunnable is posted while needsRelayout is set.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.garnera.lib.util.CacheLog;

public class LinedViewGroup extends ViewGroup implements View.OnClickListener {
    /**
     * Assigned from within the package; until then it is 0, and every child is measured zero
     * pixels high.
     */
    int childHeight;
    private int contentHeight;

    boolean needsRelayout = true;

    public LinedViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View view) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        CacheLog.log(getClass().getSimpleName(), "onLayout");

        // Child positions are relative to this view, so rows start at 0 and end at its width.
        int left2 = 0;
        int tmp = 0;
        int right2;
        int bottom2;

        // Children are placed left to right and wrap to a new row when the right edge is exceeded
        for (int i = 0; i < getChildCount(); i++) {

            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            MarginLayoutParams node = (MarginLayoutParams) child.getLayoutParams();

            right2 = left2 + node.leftMargin + childWidth;
            // A row's bottom is the row count in tmp times one full child height with its top
            // margin, plus one more. Example: with top margin 4 and height 20, row 1 gives 24*1+24
            // = 48.
            bottom2 = (node.topMargin + childHeight) * tmp + node.topMargin + childHeight;
            // On a wrap the child restarts at its left margin, and its bottom moves down by one
            // row height.
            if (right2 + node.rightMargin > right - left) {
                right2 = node.leftMargin + childWidth;
                tmp += 1;
                bottom2 += node.topMargin + childHeight;
            }
            child.layout(right2 - childWidth, bottom2 - childHeight, right2, bottom2);
            left2 = right2 + node.rightMargin;
            int bottomWithMargin = bottom2 + node.bottomMargin;
            if (i == getChildCount() - 1) {
                contentHeight = bottomWithMargin;
                if (needsRelayout) {
                    this.post(new LayoutPassRunnable(this));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CacheLog.log(getClass().getSimpleName(), "onMeasure");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int newWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int newHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(newWidthSpec, newHeightSpec);
        }

        // contentHeight is 0 before the first layout, so the first measure makes the group zero
        // pixels high.
        int targetHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, targetHeightSpec);
    }
}
