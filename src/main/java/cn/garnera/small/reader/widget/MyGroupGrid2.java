/*
 * Tag widget over LinedViewGroup. Each added child gets this view as its click listener, and a tap
 * reports that child's index to the OnTagClickListener.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The hot-word tags: LinedViewGroup's wrapping rows, every tag itemHeight high, and a listener told
 * which tag was tapped.
 */
public class MyGroupGrid2 extends LinedViewGroup {

    private OnTagClickListener tagClickListener;

    public MyGroupGrid2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemHeight(int itemHeight) {
        // Takes effect on the next layout pass, hence requestLayout.
        childHeight = itemHeight;
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads end here, so tags that are inflated and tags added
        // in code both become clickable.
        child.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (tagClickListener != null) {
            // The index follows the current child order, so removing a tag shifts the indexes of
            // the later ones.
            tagClickListener.onTagClick(indexOfChild(view));
        }
    }
}
