/*
 * Page turn with no visible motion. draw always paints the current bitmap at the origin and the
 * next bitmap a full width to one side, outside a view-wide canvas. After startAnimation sets
 * isAnimating, the first draw moves offset by scrollStep, which onSizeChanged sets to the whole
 * view width. The offset therefore passes ±viewWidth at once, and the turn ends through
 * pageView.resumeCurrentPage. Drags only record offsets from the point saved by beginDrag.
 */
package cn.garnera.small.reader.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public final class NoneAnimation extends PageAnimation {
    protected Paint paint;
    protected boolean isAnimating = false;

    protected float scrollStep = 20.0F;
    protected float offset;
    protected float touchOffsetY;
    
    boolean flipDirection;
    boolean touchDirection;

    public NoneAnimation(PageBitmap pageBitmap) {
        super(pageBitmap);
    }

    @Override
    public final void beginDrag(int x, int y, boolean direction) {
        this.touchPoint.x = x;
        this.touchPoint.y = y;
        this.touchDirection = direction;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.isAnimating) {
            // When flip and touch directions match, offset moves away from zero (left for true,
            // right for false); opposite directions end the turn at once. Example with width 1080,
            // offset -30 and both directions true: -30 - 1080 = -1110 ≤ -1080, so the check below
            // resets it.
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
            }

            // This also runs on the frame that ended the turn, giving one more redraw at offset 0.
            this.pageView.postInvalidate();
        }

        canvas.drawBitmap(this.currentBitmap, 0.0F, 0.0F, this.paint);

        // offset only chooses the side; at ±viewWidth the next bitmap never overlaps the canvas.
        if (this.offset > 0.0F)
            canvas.drawBitmap(this.nextBitmap, -this.viewWidth, 0.0F, this.paint);
        else
            canvas.drawBitmap(this.nextBitmap, this.viewWidth, 0.0F, this.paint);
    }

    @Override
    public final void startAnimation(boolean direction) {
        this.flipDirection = direction;
        this.isAnimating = true;

        this.pageView.invalidate();
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        this.offset = event.getX() - this.touchPoint.x;
        this.touchOffsetY = event.getY() - this.touchPoint.y;

        return true;
    }

    @Override
    public final void onSizeChanged() {
        this.scrollStep = this.viewWidth;

        this.paint = new Paint();
        this.paint.setFilterBitmap(true);

        this.paint.setDither(true);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void resetPosition() {
    }

    @Override
    public final void stopAnimation() {
        this.offset = 0.0F;
        this.isAnimating = false;
        this.pageView.resumeCurrentPage();
    }
}
