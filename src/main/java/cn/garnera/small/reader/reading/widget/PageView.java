/*
 * Displays a book page and animates page turns using two off-screen page buffers: the page being
 * left is drawn into one, the page being turned to into the other, and the chosen PageAnimation
 * paints from them in onDraw. A PageController supplies the content and moves the reading
 * position, so the order of nextPage or prevPage calls relative to the draw calls decides which
 * page lands in which buffer. The buffers are created on the first size change or state restore,
 * and the animation on each size change. Drawing and touch handling rely on both having happened
 * and on a controller having been set. Drags pick a direction once they pass a small slop and
 * track reversals. On release a drag either completes the turn or animates back and marks the turn
 * for rollback. Taps are routed by screen zone to the previous page, the menu or the next page.
 */
package cn.garnera.small.reader.reading.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.CacheLog;
import cn.garnera.lib.util.DensityUtil;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.TouchZoneHelper;
import cn.garnera.small.reader.page.NoneAnimation;
import cn.garnera.small.reader.page.PageAnimation;
import cn.garnera.small.reader.page.PageBitmap;
import cn.garnera.small.reader.page.PageDrawable;
import cn.garnera.small.reader.page.PageShadowDrawer;
import cn.garnera.small.reader.page.SlideAnimation;
import cn.garnera.small.reader.reading.controls.PageController;

/**
 * 书籍页面显示View。<br/>
 * 该View的内容由 PageController 负责绘制。
 *
 */
public class PageView extends View {
    
    private Context context;
    
    /**
     * Current view size in pixels, set by onSizeChanged or, before layout, by
     * onRestoreInstanceState.
     */
    private int viewWidth;
    private int viewHeight;
    
    /** 页面的两个绘图缓冲 */
    private PageBitmap pageBitmap;
    /**
     * Canvases over page 0 and page 1 of pageBitmap; rebuilt after every resize so they target the
     * pages getPage returns at that point.
     */
    private Canvas currentCanvas; // 当前页
    private Canvas nextCanvas; // 邻页
    
    /**
     * Must be set before the view is sized or touched, since size changes and every page draw call
     * it.
     */
    private PageController pageController;
    
    private Scroller scroller;
    
    /**
     * Horizontal distance (4dp) a drag must cover before a turn starts; also the single-step
     * distance needed to count as a reversal.
     */
    private int touchSlop;
    /** MOVE事件中判定滑动方向的最小距离 */
    private int flingDistance;
    
    private PageAnimation animation;
    /**
     * True only when mode 1 built a SlideAnimation; decides which buffer receives the previous
     * page and whether computeScroll forwards to the animation.
     */
    private boolean isSlideMode; // 滑动翻页模式
    
    /**
     * Kept so each newly built animation receives the current colour.
     */
    private int pageBackground;
    
    private int downX;
    private int downY;
    /**
     * PENDING between the down event and the first drag past touchSlop, NEXT or PREVIOUS for the
     * current drag direction, and NONE when no gesture is active or the controller refused the
     * turn.
     */
    private int touchState;
    /**
     * Direction fixed when the drag began; compared with lastDirection on release.
     */
    private int pressState;
    /**
     * Direction of the latest movement more than flingDistance from anchorX; stays NONE if no such
     * movement happened.
     */
    private int lastDirection;
    private boolean moving;
    /**
     * Set when a release animates back from a turn the controller already made; resumeCurrentPage
     * then rolls that turn back.
     */
    private boolean pendingTurn;
    /**
     * lastX is the previous move's x; anchorX is where the current direction began, reset on each
     * reversal.
     */
    private int lastX;
    private int anchorX;
    
    private MenuListener menuListener;
    
    public PageView(Context context) {
        super(context);
        init(context);
    }
    
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        setDrawingCacheEnabled(true);
        scroller = new Scroller(context);
        // Converts dp to pixels so the thresholds cover the same physical distance at any density;
        // at density 3 they are 12 and 15 pixels.
        touchSlop = DensityUtil.dpToPx(context, 4);
        flingDistance = DensityUtil.dpToPx(context, 5);
    }
    
    @SuppressLint("NewApi")
    private void enableHardwareLayer() {
        // Asks for a hardware layer from API 11 on, except on releases 4.0.4 and 4.1.1, where the
        // layer type is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !Build.VERSION.RELEASE.equals("4.0.4")
            && !Build.VERSION.RELEASE.equals("4.1.1")) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
    
    @SuppressLint("NewApi")
    public final PageAnimation resolveAnimation() {
        // Reuses the cached animation only when the stored mode and the view size still match, so
        // a resize or mode change always rebuilds it. An unknown mode value matches no
        // case and leaves the previous animation in place, or null on the first call.
        int animationMode = SharedPrefs.getInt2("config", "pageview_animation_mode", 0);
        if (animation != null && animation.mode == animationMode && viewHeight == animation.getHeight()
                && viewWidth == animation.getWidth()) {
            return animation;
        }
        // 初始化翻页动画类
        switch (animationMode) {
        case 0:
            animation = new PageShadowDrawer(pageBitmap);
            enableHardwareLayer();
            isSlideMode = false;
            break;
        case 1:
            animation = new SlideAnimation(pageBitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            isSlideMode = true;
            break;
        case 2:
            animation = new PageDrawable(pageBitmap);
            enableHardwareLayer();
            isSlideMode = false;
            break;
        case 3:
            animation = new NoneAnimation(pageBitmap);
            isSlideMode = false;
            break;
        }
        // Shared setup for a new animation; storing the mode lets the next call's cache check
        // match. For example, a mode 1 animation built at 1080x1920 is rebuilt after a rotation to
        // 1920x1080.
        animation.backgroundColor = pageBackground;
        animation.setSize(viewWidth, viewHeight);
        animation.setScroller(scroller);
        animation.setPageView(this);
        animation.mode = animationMode;
        return animation;
    }
    
    public final void setPageBackground(int pageBackground) {
        this.pageBackground = pageBackground;
        // Also updates the live animation, since the stored value is only copied into animations
        // built later.
        if (animation != null) {
            animation.backgroundColor = pageBackground;
        }
    }
    
    /**
     * 翻到下一页。以传入的 {@link MotionEvent} 的位置作为翻页起点。
     * 
     * @param event 手势事件<br/>
     *          若传入null，则从右下角附近开始翻页。
     */
    public final void scrollByEvent(MotionEvent event) {
        // Captures the page being left before nextPage moves the controller; if there is no next
        // page, only this redraw happens and no animation starts.
        drawCurrentPage();
        if (pageController.nextPage()) {
            int dx, dy;
            if (event != null) {
                dx = (int)event.getX();
                dy = (int)event.getY();
            } else {
                // Without an event the turn starts 50dp in from the bottom-right corner, e.g.
                // (930, 1770) on a 1080x1920 view at density 3.
                final int slop = DensityUtil.dpToPx(context, 50);
                dx = viewWidth - slop;
                dy = viewHeight - slop;
            }
            animation.startTouch(dx, dy, true);
            animation.startFlip(true);
            // Drawn after nextPage, so the second buffer holds the newly reached page.
            drawNextPage();
        }
    }
    
    public final void setPageController(PageController pageController) {
        this.pageController = pageController;
    }
    
    public final void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }
    
    /**
     * 翻到上一页
     */
    public final void flipToPrevPage() {
        // In slide mode the page being left goes into the second buffer, and the previous page,
        // drawn after prevPage, goes into the first. Other modes keep the first buffer and draw
        // the previous page into the second.
        if (isSlideMode) {
            drawNextPage();
        }
        if (pageController.prevPage()) {
            // The backward turn starts from the bottom-left corner.
            animation.startTouch(0, viewHeight, false);
            animation.startFlip(false);
            if (isSlideMode) {
                drawCurrentPage();
            } else {
                drawNextPage();
            }
        }
    }
    
    public final void drawCurrentPage() {
        CacheLog.log("drawCurrentPage");
        // Draws whatever page the controller points to now, so the result depends on earlier calls
        // to nextPage, prevPage or rollbackPage.
        pageController.drawPage(currentCanvas);
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isSlideMode) {
            // The cast holds because resolveAnimation sets isSlideMode to true only together with
            // a SlideAnimation.
            SlideAnimation anim = ((SlideAnimation)animation);
            anim.computeScroll();
        }
    }
    
    /**
     * 绘制邻页
     */
    public final void drawNextPage() {
        CacheLog.log("drawNextPage");
        pageController.drawPage(nextCanvas);
    }
    
    /**
     * 还原回当前页内容，若之前换页则执行换页回滚操作
     */
    public final void resumeCurrentPage() {
        // Undoes the page move left by an abandoned drag before redrawing; clearing the flag makes
        // the rollback run once.
        if (pendingTurn) {
            pageController.rollbackPage();
            pendingTurn = false;
        }
        drawCurrentPage();
    }
    
    public final void refreshPages() {
        // Clears both buffers and redraws only their footers; the null checks cover calls made
        // before the buffers exist.
        if (currentCanvas != null) {
            pageController.clearCanvas(currentCanvas);
            pageController.drawFooter(currentCanvas);
        }
        if (nextCanvas != null) {
            pageController.clearCanvas(nextCanvas);
            pageController.drawFooter(nextCanvas);
        }
        postInvalidate();
    }
    
    public final void onPageSizeChanged() {
        CacheLog.log("PageView", "onSizeChanged() execute");
        pageController.setSize(viewWidth, viewHeight);
        // Relays out from the current page's first character so the reading position survives the
        // size change.
        pageController.relayout(pageController.getPageStartChar());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Relies on resolveAnimation having run from onSizeChanged.
        animation.onDraw(canvas);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        CacheLog.log("onRestoreInstanceState");
        Bundle bundle = (Bundle)state;
        viewWidth = bundle.getInt("width");
        viewHeight = bundle.getInt("height");
        // A missing or non-positive saved size falls back to the screen size.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = AppInfo.getScreenWidth();
            viewHeight = AppInfo.getScreenHeight();
        }
        // Restores the superclass state that onSaveInstanceState nested under the same key.
        super.onRestoreInstanceState(bundle.getParcelable("pageview_super"));
        // Builds the buffers early when restoring before the first size change, so the controller
        // has a canvas to draw on; onSizeChanged later resizes them.
        if (pageBitmap == null) {
            pageController.setSize(viewWidth, viewHeight);
            pageBitmap = new PageBitmap(viewWidth, viewHeight);
            currentCanvas = new Canvas(pageBitmap.getPage(0));
            nextCanvas = new Canvas(pageBitmap.getPage(1));
            pageController.initCanvas(currentCanvas);
        }
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        CacheLog.log("onSaveInstanceState");
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state together with the size; the keys must match those read in
        // onRestoreInstanceState.
        Bundle state = new Bundle();
        state.putInt("width", viewWidth);
        state.putInt("height", viewHeight);
        state.putParcelable("pageview_super", superState);
        return state;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CacheLog.log("PageView",
                "onSizeChanged(int w=%d, int h=%d, int oldw=%d, int oldh=%d)", w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // The controller gets the new size before any relayout or canvas setup.
        pageController.setSize(viewWidth, viewHeight);
        // Existing buffers are resized and the text is relaid out from the same start character;
        // otherwise the buffers are created and the controller initialises the first one.
        if (pageBitmap != null) {
            pageBitmap.resize(viewWidth, viewHeight);
            currentCanvas = new Canvas(pageBitmap.getPage(0));
            nextCanvas = new Canvas(pageBitmap.getPage(1));
            pageController.relayout(pageController.getPageStartChar());
            requestLayout();
            postInvalidate();
        } else {
            pageBitmap = new PageBitmap(viewWidth, viewHeight);
            currentCanvas = new Canvas(pageBitmap.getPage(0));
            nextCanvas = new Canvas(pageBitmap.getPage(1));
            pageController.initCanvas(currentCanvas);
        }
        // Runs on every size change, so a changed size replaces the animation.
        resolveAnimation();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int)event.getX();
            downY = (int)event.getY();
            // Resets the gesture; returning true for the down event keeps the rest of the gesture
            // coming to this view.
            touchState = TouchState.PENDING;
            pressState = TouchState.NONE;
            lastDirection = TouchState.NONE;
            break;
        case MotionEvent.ACTION_MOVE:
        {
            moving = true;
            int x = (int)event.getX();
            // A gesture that was already rejected or finished stays unconsumed.
            if (touchState == TouchState.NONE) {
                consumed = false;
                break;
            }
            // Moves with more than one pointer are consumed but ignored.
            if (event.getPointerCount() <= 1) {
                if (touchState == TouchState.PENDING) {
                    int moved = x - downX;
                    // Waits until the drag covers touchSlop: with 12px slop and a down at x=500,
                    // x=490 keeps waiting and x=485 starts a turn.
                    if (Math.abs(moved) < touchSlop) {
                        break;
                    }
                    animation.prepareMove();
                    // Leftward or zero movement turns forward; rightward movement turns back,
                    // filling the buffers the same way flipToPrevPage does.
                    if (x <= downX) {
                        if (pageController.nextPage()) {
                            drawNextPage();
                            touchState = TouchState.NEXT;
                        } else {
                            // The controller has no page in that direction, so the move is
                            // cancelled and the rest of the gesture goes unconsumed.
                            touchState = TouchState.NONE;
                            animation.cancelMove();
                            consumed = false;
                            break;
                        }
                    } else {
                        if (isSlideMode) {
                            drawNextPage();
                        }
                        if (pageController.prevPage()) {
                            if (isSlideMode) {
                                drawCurrentPage();
                            } else {
                                drawNextPage();
                            }
                            touchState = TouchState.PREVIOUS;
                        } else {
                            touchState = TouchState.NONE;
                            animation.cancelMove();
                            consumed = false;
                            break;
                        }
                    }
                    pressState = touchState;
                    // Simulate down
                    lastX = downX;
                    anchorX = downX;
                    // Starts the animation at the down position, with the forward flag taken from
                    // the chosen direction.
                    animation.startTouch(downX, downY, touchState == TouchState.NEXT);
                }
                // A reversal needs a single step of more than touchSlop against lastX; the anchor
                // moves to where the reversal happened.
                if (touchState == TouchState.PREVIOUS && x < lastX - touchSlop) {
                    touchState = TouchState.NEXT;
                    anchorX = lastX;
                }
                if (touchState == TouchState.NEXT && x > lastX + touchSlop) {
                    touchState = TouchState.PREVIOUS;
                    anchorX = lastX;
                }
                lastX = x;
                // lastDirection changes only beyond flingDistance from the anchor: with the anchor
                // at 485 and 15px, x=465 sets NEXT and x=475 leaves it unchanged.
                if (Math.abs(x - anchorX) > flingDistance) {
                    if (x <= anchorX) {
                        lastDirection = TouchState.NEXT;
                    } else {
                        lastDirection = TouchState.PREVIOUS;
                    }
                }
                // Once the finger crosses back past the down point against the press direction,
                // the animation is told it is moving back.
                if (pressState == TouchState.NEXT && x >= downX || pressState == TouchState.PREVIOUS
                        && x <= downX) {
                    animation.setMoveBack();
                    CacheLog.debug("pageview", "provider.setMoveBack(true)");
                }
                animation.onMove(event);
                postInvalidate();
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            moving = false;
            // Called on every release, even when the gesture is not consumed.
            animation.onTouchRelease();
            if (touchState == TouchState.NONE) {
                consumed = false;
                break;
            }
            // No drag started, so this is a tap: zone 0 turns back, zone 1 requests the menu, and
            // any other zone turns forward from the tap point.
            if (touchState == TouchState.PENDING) {
                int zone = TouchZoneHelper.getZone(event, viewWidth, viewHeight);
                if (zone == 0) {
                    flipToPrevPage();
                } else if (zone == 1) {
                    menuListener.onMenuRequested();
                } else {
                    scrollByEvent(event);
                }
            } else {
                // The release direction differs from the press, which includes a drag that never
                // passed flingDistance. The flip then uses the flag opposite to completing the
                // turn, and pendingTurn marks the controller's move for rollback. Otherwise the
                // flip completes in the press direction.
                if (pressState != lastDirection) {
                    pendingTurn = true;
                    animation.startFlip(pressState == TouchState.PREVIOUS);
                } else {
                    if (pressState == TouchState.PREVIOUS) {
                        animation.startFlip(false);
                    } else {
                        animation.startFlip(true);
                    }
                }
            }
            touchState = TouchState.NONE;
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            // Falls through to the default branch so the superclass decides the return value.
            moving = false;
            touchState = TouchState.NONE;
        default:
            consumed = super.onTouchEvent(event);
            break;
        }
        return consumed;
    }
}
