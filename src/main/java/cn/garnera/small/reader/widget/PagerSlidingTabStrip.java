/*
 * Tab bar for a ViewPager. setViewPager installs TabStripPageListener on the pager and builds one
 * equal-width TextView per adapter page, and a tap on a tab moves the pager to that index. onDraw
 * draws the indicator under currentPosition, sliding towards the next tab by
 * currentPositionOffset, and scrollToChild keeps a tab in view. The strip's own pager callbacks
 * only forward to pageChangeListener. Only currentPosition survives a saved-state round trip.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the pager's adapter, with an indicator line under the
 * current tab that follows the pager's scrolling. A tap on a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements OnPageChangeListener, View.OnClickListener {

    /**
     * Holds the tabs in adapter order, so a tab's child index is its page index.
     */
    final LinearLayout tabsContainer;
    ViewPager pager;
    /**
     * Both position fields are read by onDraw. An offset of 0 draws exactly under the current tab,
     * and values towards 1 slide the indicator onto the next tab.
     */
    int currentPosition = 0;
    float currentPositionOffset = 0f;
    /**
     * The last scroll applied by scrollToChild, so repeated calls with the same target skip
     * scrollTo.
     */
    private int lastScrollX = 0;

    private final TabStripPageListener pageListener = new TabStripPageListener(this);
    /** TabStripPageListener hands every pager callback on to this; the strip passes it to pageChangeListener. */
    OnPageChangeListener delegatePageListener = this;
    /** Set by the screen that wants the pager's callbacks as well. */
    public OnPageChangeListener pageChangeListener;

    private final Paint indicatorPaint = new Paint();
    /**
     * 3dp and 52dp, converted to pixels once for the screen's density.
     */
    private final int indicatorHeight;
    private final int scrollOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the container stretch to the strip's width so the weighted tabs share the full
        // visible width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this lets the indicator be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFFEB6100);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager keeps one such listener, so screens that want its callbacks set
        // pageChangeListener instead of replacing this one.
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds one tab per page title of the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Needs setViewPager to have run first, and an adapter set on the pager.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFF333333);
            tab.setOnClickListener(this);
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resets the indicator to the pager's current page, overriding any restored position.
        currentPosition = pager.getCurrentItem();
    }

    @Override
    public void onClick(View tab) {
        // The tab's index among tabsContainer's children equals its page index.
        pager.setCurrentItem(tabsContainer.indexOfChild(tab));
    }

    /** Scrolls the strip so the tab at position, moved on by offset pixels, stays in view. */
    static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
        // There is nothing to scroll before any tab exists.
        if (strip.tabsContainer.getChildCount() == 0) {
            return;
        }
        int newScrollX = strip.tabsContainer.getChildAt(position).getLeft() + offset;
        // Except at the very start, the target is pulled back by scrollOffset so the tab sits in
        // from the left edge. For example, a tab at left 400px with offset 0 on a density-2 screen
        // gives 400 - 104 = 296, while tab 0 with offset 0 stays at its own left edge.
        if (position > 0 || offset > 0) {
            newScrollX -= strip.scrollOffset;
        }
        if (newScrollX != strip.lastScrollX) {
            strip.lastScrollX = newScrollX;
            strip.scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edit mode (the layout preview) and an empty strip draw nothing.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Interpolates only mid-swipe and only when a next tab exists. For example, offset 0.25
        // from a tab at 0–200 towards one at 200–400 gives an indicator at 50–250.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        // A bar of indicatorHeight along the bottom edge of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    /**
     * Forwarded as is; the strip's position fields are not touched here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Only currentPosition is kept; the offset and the scroll position are not.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPosition = currentPosition;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    static class SavedState extends BaseSavedState {
        int currentPosition;

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            // Reads in the same order that writeToParcel writes: the super state first, then the
            // int.
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }
}
