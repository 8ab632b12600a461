/*
 * Base for page-turn effects drawn by a PageView. It holds the view size, the two page bitmaps
 * taken from PageBitmap at construction, a touch point and a Scroller. It declares abstract hooks
 * (beginDrag, onTouch, onRelease, startAnimation, stopAnimation, draw, resetPosition,
 * onSizeChanged), and final wrappers such as startTouch, onMove, startFlip and onDraw forward to
 * them. setPageView, setScroller and setSize are needed before drawing, because subclasses use
 * pageView, scroller and the size-dependent state built in onSizeChanged.
 */
package cn.garnera.small.reader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.garnera.small.reader.reading.widget.PageView;

public abstract class PageAnimation {
    public int pageIndex;
    /**
     * Painted as the page background by SlideAnimation; 0 is fully transparent as an ARGB int.
     */
    public int backgroundColor = 0;

    protected Scroller scroller;
    protected PageView pageView;
    protected int viewWidth;
    protected int viewHeight;

    protected PageBitmap pageBitmaps;

    protected Bitmap currentBitmap = null;
    protected Bitmap nextBitmap = null;

    /**
     * Set by markRunning and prepareMove, and cleared by PageDrawable on every animated frame.
     */
    protected boolean running;
    protected PointF touchPoint;

    protected int remainingHeight;
    protected int offsetY;

    protected boolean enabled = true;

    /** The pageview_animation_mode value this animation was built for. */
    public int mode;

    public PageAnimation(PageBitmap pageBitmap) {
        this.touchPoint = new PointF();
        this.pageBitmaps = pageBitmap;
        // Index 0 serves as the page on display and index 1 as the page behind it; PageBitmap
        // creates either one on first request.
        this.currentBitmap = pageBitmap.getBitmap(0);
        this.nextBitmap = pageBitmap.getBitmap(1);
    }

    public abstract void stopAnimation();

    public abstract void beginDrag(int x, int y, boolean direction);

    public abstract void draw(Canvas canvas);

    public abstract void startAnimation(boolean direction);

    public abstract boolean onTouch(MotionEvent event);

    public abstract void onSizeChanged();

    public abstract void onRelease();

    public final void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // With offsetY at its default 0, this equals viewHeight.
        this.remainingHeight = (this.viewHeight - this.offsetY);
        // Called after the size fields are stored, so subclasses building paints or steps see the
        // new width and height.
        onSizeChanged();
    }

    public final int getViewHeight() {
        return this.viewHeight;
    }

    public final void setScroller(Scroller scroller) {
        this.scroller = scroller;
    }

    public final void setPageView(PageView pageView) {
        this.pageView = pageView;
    }

    public final void markRunning() {
        if (!this.running) {
            this.running = true;
        }
    }

    public abstract void resetPosition();

    public final void startTouch(int x, int y, boolean direction) {
        beginDrag(x, y, direction);
    }

    public final void startFlip(boolean direction) {
        startAnimation(direction);
    }

    public final void onDraw(Canvas canvas) {
        draw(canvas);
    }

    public final boolean onMove(MotionEvent event) {
        return onTouch(event);
    }

    public final void onTouchRelease() {
        onRelease();
    }

    public final int getHeight() {
        return getViewHeight();
    }

    public final int getWidth() {
        return this.viewWidth;
    }

    /**
     * A drag begins: an animation still running is ended first.
     */
    public final void prepareMove() {
        stopAnimation();
        markRunning();
    }

    /**
     * A drag is refused: the page goes back to its resting position.
     */
    public final void cancelMove() {
        resetPosition();
    }

    /**
     * The finger went back over its starting point; only the shadow mode cares.
     */
    public void setMoveBack() {
    }
}
