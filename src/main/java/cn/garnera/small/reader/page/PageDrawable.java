/*
 * Sliding page turn: the current bitmap is drawn shifted by offset and the next bitmap sits right
 * beside it, so one page leaves as the other comes in. onTouch sets offset from the point saved in
 * beginDrag. startAnimation makes each draw step the offset through advanceAnimation, by a tenth
 * of the view width per frame. draw is not final, so a subclass can reuse advanceAnimation with
 * its own drawing.
 */
package cn.garnera.small.reader.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class PageDrawable extends PageAnimation {
    protected Paint paint;
    protected boolean isAnimating = false;
    protected float scrollStep = 20.0F;
    protected float offset;
    protected float touchOffsetY;
    boolean flipDirection;
    boolean touchDirection;

    public PageDrawable(PageBitmap pageBitmap) {
        super(pageBitmap);
    }

    @Override
    public final void stopAnimation() {
        this.offset = 0.0F;
        this.isAnimating = false;
        this.pageView.resumeCurrentPage();
    }

    @Override
    public final void beginDrag(int x, int y, boolean direction) {
        this.touchPoint.x = x;
        this.touchPoint.y = y;
        this.touchDirection = direction;
    }

    @Override
    public void draw(Canvas canvas) {
        advanceAnimation();

        canvas.drawBitmap(this.currentBitmap, this.offset, 0.0F, this.paint);

        // A positive offset means the current page moved right, so the next page fills the gap on
        // the left. Example with width 1080 and offset 300: the next page starts at -780 and
        // covers x 0..300.
        if (this.offset > 0.0F) {
            canvas.drawBitmap(this.nextBitmap, this.offset - this.viewWidth, 0.0F, this.paint);
        } else {
            canvas.drawBitmap(this.nextBitmap, this.offset + this.viewWidth, 0.0F, this.paint);
        }
    }

    @Override
    public final void startAnimation(boolean direction) {
        this.flipDirection = direction;
        this.isAnimating = true;

        this.pageView.invalidate();
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        this.offset = (event.getX() - this.touchPoint.x);
        this.touchOffsetY = (event.getY() - this.touchPoint.y);

        return true;
    }

    @Override
    public void onSizeChanged() {
        // A tenth of the width, so a full turn takes about ten frames.
        this.scrollStep = (1.0F * this.viewWidth / 10.0F);

        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
        this.paint.setDither(true);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void resetPosition() {
    }

    protected final void advanceAnimation() {
        if (this.isAnimating) {
            this.running = false;

            // Example with width 1080 (step 108), offset -200 and both directions true: offset is
            // -1064 after eight frames and -1172 after nine. That ends the turn and resumes the
            // current page. Opposite directions end it on the first frame. Every animated frame
            // also clears running.
            if (this.touchDirection) {
                if (this.flipDirection == this.touchDirection) {
                    this.offset -= this.scrollStep;
                } else {
                    this.offset = 0.0F;
                    this.isAnimating = false;

                    this.pageView.resumeCurrentPage();
                }

            } else if (this.flipDirection == this.touchDirection) {
                this.offset += this.scrollStep;
            } else {
                this.offset = 0.0F;
                this.isAnimating = false;

                this.pageView.resumeCurrentPage();
            }

            if ((this.offset <= -this.viewWidth) || (this.offset >= this.viewWidth)) {
                this.offset = 0.0F;
                this.isAnimating = false;

                this.pageView.resumeCurrentPage();
            } else {
                // A further frame is requested only while the turn is still in progress.
                this.pageView.postInvalidate();
            }
        }

    }
}
