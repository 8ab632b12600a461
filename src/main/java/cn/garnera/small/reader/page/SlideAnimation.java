/*
 * Page-curl turn: the current page is folded back from a corner on the right edge toward the touch
 * point, the next page shows behind the fold, and gradient drawables add shadows. beginDrag picks
 * the corner, and onTouch and computeScroll move the touch point. draw rebuilds the whole fold
 * geometry from the touch point and corner on every frame. startAnimation hands the rest of the
 * turn to the Scroller and posts to a CurlHandler, which triggers the page view's computeScroll
 * and clears isFlipping. onSizeChanged, run through setSize, must come before draw, because it
 * creates the paths, paint and shadows.
 */
package cn.garnera.small.reader.page;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.MotionEvent;

public final class SlideAnimation extends PageAnimation {
    /**
     * The corner being folded; beginDrag always sets cornerX to viewWidth and cornerY to 0 or
     * viewHeight.
     */
    private int cornerX = 0;
    private int cornerY = 0;
    private Path foldPath;
    private Path shadowPath;
    private Paint paint;
    private Handler scrollHandler;
    /**
     * The ends of the curved fold on the horizontal and vertical edges. Each lies half again as
     * far from the corner as the matching cross point.
     */
    private PointF anchorPoint = new PointF();
    private PointF anchorEnd = new PointF();
    /**
     * The fold line is the perpendicular bisector of the touch point and the corner. hCrossPoint
     * is where it meets the edge y = cornerY, and vCrossPoint is where it meets x = cornerX.
     */
    private PointF hCrossPoint = new PointF();
    private PointF vCrossPoint = new PointF();
    private PointF midS = new PointF();
    private PointF midT = new PointF();
    /**
     * Points between each curve end and its cross point; the line through them bounds where the
     * next page shows and where the flap's back is drawn.
     */
    private PointF ctrlS = new PointF();
    private PointF ctrlT = new PointF();
    private GradientDrawable pageShadowLeft;
    private GradientDrawable pageShadowRight;
    private GradientDrawable foldBackLeft;
    private GradientDrawable foldBackRight;
    private GradientDrawable verticalShadowLeft;
    private GradientDrawable verticalShadowRight;
    private GradientDrawable horizontalShadowDown;
    private GradientDrawable horizontalShadowUp;
    private ColorMatrixColorFilter shadowFilter;
    
    private Matrix shadowMatrix;
    /**
     * Row-major 3x3 values for shadowMatrix; draw overwrites entries 0, 1, 3 and 4 on every frame.
     */
    private float[] colorMatrixValues;

    /**
     * View diagonal, used as the length of the shadow strips so they span the page at any
     * rotation.
     */
    private float diagonal;
    private float angle;
    private float midX;
    private float midY;
    /**
     * Distance from the touch point to the corner; a quarter of it is the width of the shadow
     * behind the fold.
     */
    private float dragDistance;
    
    private boolean flipToRight;
    /**
     * True when the top-right corner is folded; it selects the left-to-right and downward gradient
     * variants in draw.
     */
    private boolean fromLeft;
    
    private int[] foldColors;
    private int[] backColors;

    /**
     * Set when a scripted turn starts, and cleared by CurlHandler 300 ms later.
     */
    boolean isFlipping;
    /**
     * True for a straight vertical fold over the full page height instead of a corner curl.
     */
    private boolean isVerticalFlip = false;

    public SlideAnimation(PageBitmap pageBitmap) {
        super(pageBitmap);

        this.cornerX = 0;
        this.cornerY = 0;

        this.scrollHandler = new CurlHandler(this);

        // The bottom row stays 0, 0, 1, keeping the matrix affine, and the translation entries 2
        // and 5 stay 0; draw moves the pivot with pre and post translations instead.
        this.colorMatrixValues = new float[9];

        this.colorMatrixValues[0] = 0.0F;
        this.colorMatrixValues[1] = 0.0F;
        this.colorMatrixValues[2] = 0.0F;
        this.colorMatrixValues[3] = 0.0F;
        this.colorMatrixValues[4] = 0.0F;
        this.colorMatrixValues[5] = 0.0F;
        this.colorMatrixValues[6] = 0.0F;

        this.colorMatrixValues[7] = 0.0F;
        this.colorMatrixValues[8] = 1.0F;
    }

    @Override
    public final void stopAnimation() {
        // Needs setScroller first. Aborting leaves the scroller finished, so the next draw paints
        // the mirrored flap back again.
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }

        if (this.pageView != null) {
            this.pageView.resumeCurrentPage();
        }
    }

    @Override
    public final void beginDrag(int x, int y, boolean flag) {
        this.touchPoint.x = x;
        this.touchPoint.y = y;

        // Kept one pixel inside the top and bottom edges, where the corners lie.
        this.touchPoint.y = Math.max(
                Math.min(this.touchPoint.y, this.viewHeight - 1), 1.0F);
        this.cornerX = this.viewWidth;

        // Example with height 1800 and flag true: y 500 (< 600) folds the top corner and y 1300 (≥
        // 1200) folds the bottom corner. y 900, or any y when flag is false, gives a vertical
        // fold.
        this.isVerticalFlip = false;

        // the unclamped y picks the corner
        if ((y < this.viewHeight / 3) && (flag)) {
            this.cornerY = 0;
        } else if ((y >= this.viewHeight * 2 / 3) && (flag)) {
            this.cornerY = this.viewHeight;
        } else {
            this.isVerticalFlip = true;
            this.cornerY = this.viewHeight;
        }

        // cornerX was just set to viewWidth, so with a nonzero width only the second test can
        // hold, and this is true exactly for the top corner.
        this.fromLeft = ((this.cornerX == 0) && (this.cornerY == this.viewHeight))
                || ((this.cornerX == this.viewWidth) && (this.cornerY == 0));
    }

    @Override
    public final void draw(Canvas canvas) {

        if (this.isVerticalFlip) {
            // A vertical fold pins the touch point to the bottom row, and the fold outline below
            // becomes the full-height rectangle right of the touch x.
            this.touchPoint.y = (this.viewHeight - 1);
        }
        canvas.drawColor(this.backgroundColor);

        // The crossing with y = cornerY lies at x = midX - (cornerY - midY)² / (cornerX - midX),
        // and vCrossPoint is found the same way. Example with corner (1000, 1600) and touch (600,
        // 1400): mid (800, 1500), hCrossPoint x = 800 - 10000/200 = 750, vCrossPoint y = 1500 -
        // 40000/100 = 1100.
        this.dragDistance = ((float) Math.hypot(this.touchPoint.x
                - this.cornerX, this.touchPoint.y - this.cornerY));
        this.midX = ((this.touchPoint.x + this.cornerX) / 2.0F);
        this.midY = ((this.touchPoint.y + this.cornerY) / 2.0F);

        this.hCrossPoint.x = (this.midX - (this.cornerY - this.midY)
                * (this.cornerY - this.midY) / (this.cornerX - this.midX));
        this.hCrossPoint.y = this.cornerY;
        this.vCrossPoint.x = this.cornerX;
        this.vCrossPoint.y = (this.midY - (this.cornerX - this.midX)
                * (this.cornerX - this.midX) / (this.cornerY - this.midY));

        // In the example: 750 + (750 - 1000)/2 = 625.
        this.anchorPoint.x = (this.hCrossPoint.x + (this.hCrossPoint.x - this.cornerX) / 2.0F);
        this.anchorPoint.y = this.cornerY;
        // If the curve would start outside the page while the finger is still inside it, the touch
        // point is pulled toward the corner along the same line until it fits, and the geometry is
        // recomputed. A negative start first becomes viewWidth minus it. Example with width 1000,
        // touch x 100 and anchorPoint.x -200 (now 1200): the x distance 900 shrinks to 1000 × 900
        // / 1200 = 750, so touch x becomes 250 and the y distance is scaled by 750/900.
        if ((this.touchPoint.x > 0)
                && (this.touchPoint.x < this.viewWidth)
                && ((this.anchorPoint.x < 0) || (this.anchorPoint.x > this.viewWidth))) {
                    if (this.anchorPoint.x < 0) {
                        this.anchorPoint.x = (this.viewWidth - this.anchorPoint.x);
                    }

                    float touchMoveX = Math.abs(this.cornerX - this.touchPoint.x);

                    float touchToCornerDis = this.viewWidth * touchMoveX / this.anchorPoint.x;
                    this.touchPoint.x = Math.abs(this.cornerX - touchToCornerDis);

                    float touchMoveY = Math.abs(this.cornerX - this.touchPoint.x)
                            * Math.abs(this.cornerY - this.touchPoint.y) / touchMoveX;
                    this.touchPoint.y = Math.abs(this.cornerY - touchMoveY);

                    this.midX = ((this.touchPoint.x + this.cornerX) / 2.0F);

                    this.midY = ((this.touchPoint.y + this.cornerY) / 2.0F);

                    this.hCrossPoint.x = (this.midX - (this.cornerY - this.midY)
                            * (this.cornerY - this.midY) / (this.cornerX - this.midX));
                    this.hCrossPoint.y = this.cornerY;

                    this.vCrossPoint.x = this.cornerX;
                    this.vCrossPoint.y = (this.midY - (this.cornerX - this.midX)
                            * (this.cornerX - this.midX) / (this.cornerY - this.midY));

                    this.anchorPoint.x = (this.hCrossPoint.x - (this.cornerX - this.hCrossPoint.x) / 2.0F);
                }

        this.anchorEnd.x = this.cornerX;
        // In the example: 1100 + (1100 - 1600)/2 = 850.
        this.anchorEnd.y = (this.vCrossPoint.y + (this.vCrossPoint.y - this.cornerY) / 2.0F);

        this.midS.x = ((this.touchPoint.x + this.hCrossPoint.x) / 2.0F);
        this.midS.y = ((this.touchPoint.y + this.hCrossPoint.y) / 2.0F);
        this.midT.x = ((this.touchPoint.x + this.vCrossPoint.x) / 2.0F);
        this.midT.y = ((this.touchPoint.y + this.vCrossPoint.y) / 2.0F);

        // Each control point averages the curve end with the nearby flap midpoint, then averages
        // that result with the cross point.
        this.ctrlS.x = (((this.anchorPoint.x + this.midS.x) / 2.0F + this.hCrossPoint.x) / 2.0F);
        this.ctrlS.y = (((this.anchorPoint.y + this.midS.y) / 2.0F + this.hCrossPoint.y) / 2.0F);
        this.ctrlT.x = (((this.anchorEnd.x + this.midT.x) / 2.0F + this.vCrossPoint.x) / 2.0F);
        this.ctrlT.y = (((this.anchorEnd.y + this.midT.y) / 2.0F + this.vCrossPoint.y) / 2.0F);

        // Fold outline: from anchorPoint, a quadratic curve bent toward hCrossPoint to midS,
        // straight lines to the touch point and midT, a curve bent toward vCrossPoint to
        // anchorEnd, then the corner.
        this.foldPath.reset();
        if (this.isVerticalFlip) {
            this.foldPath.moveTo(this.touchPoint.x, 0.0F);
            this.foldPath.lineTo(this.viewWidth, 0.0F);
            this.foldPath.lineTo(this.viewWidth, this.viewHeight);
            this.foldPath.lineTo(this.touchPoint.x, this.viewHeight);
        } else {
            this.foldPath.moveTo(this.anchorPoint.x, this.anchorPoint.y);
            this.foldPath.quadTo(this.hCrossPoint.x, this.hCrossPoint.y, this.midS.x, this.midS.y);
            this.foldPath.lineTo(this.touchPoint.x, this.touchPoint.y);
            this.foldPath.lineTo(this.midT.x, this.midT.y);
            this.foldPath.quadTo(this.vCrossPoint.x, this.vCrossPoint.y, this.anchorEnd.x, this.anchorEnd.y);
            this.foldPath.lineTo(this.cornerX, this.cornerY);
        }

        this.foldPath.close();
        canvas.save();
        // XOR with the unclipped canvas leaves everything outside the fold, where the current page
        // stays in place.
        canvas.clipPath(this.foldPath, Region.Op.XOR);
        canvas.drawBitmap(this.currentBitmap, 0.0F, 0.0F, null);
        canvas.restore();
        // The corner side of the line from ctrlS to ctrlT; intersected with the fold, it is where
        // the next page shows through.
        this.shadowPath.reset();
        if (this.isVerticalFlip) {
            this.shadowPath.moveTo(this.touchPoint.x, 0.0F);
            this.shadowPath.lineTo(this.viewWidth, 0.0F);
            this.shadowPath.lineTo(this.viewWidth, this.viewHeight);
            this.shadowPath.lineTo(this.touchPoint.x, this.viewHeight);
        } else {
            this.shadowPath.moveTo(this.anchorPoint.x, this.anchorPoint.y);
            this.shadowPath.lineTo(this.ctrlS.x, this.ctrlS.y);
            this.shadowPath.lineTo(this.ctrlT.x, this.ctrlT.y);
            this.shadowPath.lineTo(this.anchorEnd.x, this.anchorEnd.y);
            this.shadowPath.lineTo(this.cornerX, this.cornerY);
        }

        this.shadowPath.close();
        // Degrees that turn a vertical gradient strip onto the fold line. Only this assignment
        // belongs to the else; the drawing below runs for both kinds of fold.
        if (this.isVerticalFlip) {
            this.angle = -180.0F;
        } else
            this.angle = (float) Math.toDegrees(Math.atan2(this.hCrossPoint.x - this.cornerX,
                    this.vCrossPoint.y - this.cornerY));

            int left;
            int right;
            GradientDrawable folderShadowDrawable1;
            // The fold-back shadow strip is a quarter of dragDistance wide, on one side of
            // anchorPoint before rotation, chosen by fromLeft.
            if (this.fromLeft) {
                left = (int) this.anchorPoint.x;
                right = (int) (this.anchorPoint.x + this.dragDistance / 4.0F);
                folderShadowDrawable1 = this.foldBackLeft;
            } else {
                left = (int) (this.anchorPoint.x - this.dragDistance / 4.0F);
                right = (int) this.anchorPoint.x;
                folderShadowDrawable1 = this.foldBackRight;
            }

            canvas.save();
            canvas.clipPath(this.foldPath);

            canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);

            canvas.drawBitmap(this.nextBitmap, 0.0F, 0.0F, null);
            canvas.rotate(this.angle, this.anchorPoint.x, this.anchorPoint.y);
            folderShadowDrawable1.setBounds(left,
                    (int) this.anchorPoint.y,
                    right,
                    (int) (this.diagonal + this.anchorPoint.y));
            folderShadowDrawable1.draw(canvas);
            canvas.restore();
            // Drop shadows of the flap on the current page along its edges from the touch point to
            // hCrossPoint and to vCrossPoint; the vertical fold skips them.
            if (!this.isVerticalFlip) {
                double angle2;
                if (this.fromLeft) {
                    angle2 = Math.PI / 4 - Math.atan2(this.hCrossPoint.y - this.touchPoint.y,
                            this.touchPoint.x - this.hCrossPoint.x);
                } else {
                    angle2 = Math.PI / 4 - Math.atan2(this.touchPoint.y - this.hCrossPoint.y,
                            this.touchPoint.x - this.hCrossPoint.x);
                }

                // (x3, y3) lies 35.35 px from the touch point in the direction angle2 and is the
                // first vertex of both shadow quads.
                double offsetXHorizontal = 35.35d * Math.cos(angle2);
                double offsetYHorizontal = 35.35d * Math.sin(angle2);

                float x3 = (float) (this.touchPoint.x + offsetXHorizontal);

                float y3;
                if (this.fromLeft) {
                    y3 = (float) (this.touchPoint.y + offsetYHorizontal);
                } else {
                    y3 = (float) (this.touchPoint.y - offsetYHorizontal);
                }

                this.shadowPath.reset();
                this.shadowPath.moveTo(x3, y3);
                this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
                this.shadowPath.lineTo(this.hCrossPoint.x, this.hCrossPoint.y);
                this.shadowPath.lineTo(this.anchorPoint.x, this.anchorPoint.y);

                this.shadowPath.close();

                canvas.save();
                // The shadow is drawn only outside the fold and inside the quad x3, touch point,
                // hCrossPoint, anchorPoint.
                canvas.clipPath(this.foldPath, Region.Op.XOR);

                canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);

                int left2;
                int right2;
                GradientDrawable folderShadowDrawableVertical;
                if (this.fromLeft) {
                    left2 = (int) this.hCrossPoint.x;
                    right2 = (int) this.hCrossPoint.x + 25;
                    folderShadowDrawableVertical = this.verticalShadowLeft;
                } else {
                    left2 = (int) (this.hCrossPoint.x - 25.0F);
                    right2 = (int) this.hCrossPoint.x + 1;
                    folderShadowDrawableVertical = this.verticalShadowRight;
                }

                // The 25 px strip ends at hCrossPoint and, after this rotation about hCrossPoint,
                // points toward the touch point.
                float rotateDegrees = (float) Math.toDegrees(Math.atan2(this.touchPoint.x
                        - this.hCrossPoint.x, this.hCrossPoint.y - this.touchPoint.y));

                canvas.rotate(rotateDegrees, this.hCrossPoint.x, this.hCrossPoint.y);
                folderShadowDrawableVertical.setBounds(left2,
                        (int) (this.hCrossPoint.y - this.diagonal),
                        right2,
                        (int) (this.hCrossPoint.y));

                folderShadowDrawableVertical.draw(canvas);
                canvas.restore();

                this.shadowPath.reset();
                this.shadowPath.moveTo(x3, y3);
                this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
                this.shadowPath.lineTo(this.vCrossPoint.x, this.vCrossPoint.y);
                this.shadowPath.lineTo(this.anchorEnd.x, this.anchorEnd.y);

                this.shadowPath.close();

                canvas.save();
                canvas.clipPath(this.foldPath, Region.Op.XOR);

                canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);

                int top3;
                int bottom3;
                GradientDrawable folderShadowDrawableHorizontal;
                if (this.fromLeft) {
                    top3 = (int) this.vCrossPoint.y;
                    bottom3 = (int) (this.vCrossPoint.y + 25.0F);
                    folderShadowDrawableHorizontal = this.horizontalShadowDown;
                } else {
                    top3 = (int) (this.vCrossPoint.y - 25.0F);
                    bottom3 = (int)(this.vCrossPoint.y + 1.0F);
                    folderShadowDrawableHorizontal = this.horizontalShadowUp;
                }

                // The strip ends at vCrossPoint and, after this rotation about vCrossPoint, points
                // toward the touch point.
                rotateDegrees = (float) Math.toDegrees(Math.atan2(this.vCrossPoint.y
                        - this.touchPoint.y, this.vCrossPoint.x - this.touchPoint.x));

                canvas.rotate(rotateDegrees, this.vCrossPoint.x, this.vCrossPoint.y);

                float temp;
                // hmg is the hypotenuse of vCrossPoint.x and its y, measured from the bottom edge
                // when vCrossPoint is above the view. Beyond the diagonal the strip is shifted
                // left by hmg; otherwise it spans one diagonal ending at vCrossPoint.x.
                if (this.vCrossPoint.y < 0.0F) {
                    temp = this.vCrossPoint.y - this.viewHeight;
                } else {
                    temp = this.vCrossPoint.y;
                }

                int hmg = (int) Math.hypot(this.vCrossPoint.x, temp);
                if (hmg > this.diagonal) {
                    folderShadowDrawableHorizontal.setBounds(
                            (int) (this.vCrossPoint.x - 25.0F) - hmg,
                            top3,
                            (int) (this.vCrossPoint.x + this.diagonal) - hmg,
                            bottom3);

                } else {
                    folderShadowDrawableHorizontal.setBounds(
                            (int) (this.vCrossPoint.x - this.diagonal),
                            top3, (int) this.vCrossPoint.x,
                            bottom3);
                }


                folderShadowDrawableHorizontal.draw(canvas);
                canvas.restore();
            }

            // The int cast applies to the sum before halving. Example with anchorPoint.x 625 and
            // hCrossPoint.x 750: 1375 / 2 = 687, minus 750 gives -63; the smaller absolute value
            // of this and the vertical counterpart is the width.
            float ceil = (int) (this.anchorPoint.x + this.hCrossPoint.x) / 2 - this.hCrossPoint.x;

            float ceilY = (int) (this.anchorEnd.y + this.vCrossPoint.y) / 2 - this.vCrossPoint.y;

            float shadowWidth = Math.min(Math.abs(ceil), Math.abs(ceilY));

            this.shadowPath.reset();
            // The flap back: the strip from touch x to ctrlS.x for a vertical fold, otherwise the
            // pentagon ctrlT, ctrlS, midS, touch point, midT, intersected with the fold below.
            if (this.isVerticalFlip) {
                this.shadowPath.moveTo(this.touchPoint.x, 0.0F);
                this.shadowPath.lineTo(this.ctrlS.x, 0.0F);
                this.shadowPath.lineTo(this.ctrlS.x, this.viewHeight);
                this.shadowPath.lineTo(this.touchPoint.x, this.viewHeight);
            } else {
                this.shadowPath.moveTo(this.ctrlT.x, this.ctrlT.y);
                this.shadowPath.lineTo(this.ctrlS.x, this.ctrlS.y);
                this.shadowPath.lineTo(this.midS.x, this.midS.y);
                this.shadowPath.lineTo(this.touchPoint.x, this.touchPoint.y);
                this.shadowPath.lineTo(this.midT.x, this.midT.y);
            }

            this.shadowPath.close();
            GradientDrawable folderShadowDrawableRL;
            int left3;
            int right3;

            if (this.fromLeft) {
                left3 = (int) (this.anchorPoint.x - 1.0F);
                right3 = (int) (this.anchorPoint.x + shadowWidth + 1.0F);
                folderShadowDrawableRL = this.pageShadowLeft;
            } else {
                left3 = (int) (this.anchorPoint.x - shadowWidth - 1.0F);
                right3 = (int) (this.anchorPoint.x + 1.0F);
                folderShadowDrawableRL = this.pageShadowRight;
            }

            canvas.save();
            canvas.clipPath(this.foldPath);
            canvas.clipPath(this.shadowPath, Region.Op.INTERSECT);

            // Only the mirrored page is drawn through this filter; it is removed again right
            // after.
            this.paint.setColorFilter(this.shadowFilter);

            // cos2 and sin2 give the unit direction from hCrossPoint to vCrossPoint, along the
            // fold line. The entries below form the reflection across that direction, and the
            // translations pivot it at hCrossPoint, so the current page is mirrored onto the
            // flap's back. For the vertical fold, (0, -1) gives a plain left-right mirror about
            // hCrossPoint.x.
            float dis = (float) Math.hypot(this.cornerX - this.hCrossPoint.x, this.vCrossPoint.y
                    - this.cornerY);

            float cos2;
            float sin2;
            if (this.isVerticalFlip) {
                cos2 = 0.0F;
                sin2 = -1.0F;

            } else {
                cos2 = (this.cornerX - this.hCrossPoint.x) / dis;
                sin2 = (this.vCrossPoint.y - this.cornerY) / dis;
            }

            this.colorMatrixValues[0] = (1.0F - 2.0F * sin2 * sin2);
            this.colorMatrixValues[1] = (2.0F * cos2 * sin2);
            this.colorMatrixValues[3] = this.colorMatrixValues[1];
            this.colorMatrixValues[4] = (1.0F - 2.0F * cos2 * cos2);

            this.shadowMatrix.reset();
            this.shadowMatrix.setValues(this.colorMatrixValues);
            this.shadowMatrix.preTranslate(-this.hCrossPoint.x, -this.hCrossPoint.y);
            this.shadowMatrix.postTranslate(this.hCrossPoint.x, this.hCrossPoint.y);

            // The flap back is first filled with the background color. While the scroller is
            // running, the mirrored page is skipped and only this fill shows.
            canvas.drawColor(this.backgroundColor);

            if (this.scroller.isFinished()) {
                canvas.drawBitmap(this.currentBitmap, this.shadowMatrix, this.paint);
            }

            this.paint.setColorFilter(null);

            // Page shadow along the fold, rotated like the fold-back strip and placed on the side
            // of anchorPoint chosen by fromLeft.
            canvas.rotate(this.angle, this.anchorPoint.x, this.anchorPoint.y);

            folderShadowDrawableRL.setBounds(left3,
                    (int) this.anchorPoint.y,
                    right3,
                    (int) (this.anchorPoint.y + this.diagonal));

            folderShadowDrawableRL.draw(canvas);
            canvas.restore();
    }

    @Override
    public final void startAnimation(boolean direction) {
        this.isFlipping = true;
        this.flipToRight = direction;
        int dx;
        // The scroll carries the touch point to x = -viewWidth when direction is true, otherwise
        // to x = viewWidth. It also carries it to y = viewHeight - 1 for a bottom or vertical
        // fold, or to y = 1 for the top corner.
        if (direction) {
            dx = -(int) (this.viewWidth + this.touchPoint.x);
        } else {
            dx = (int) (this.viewWidth - this.touchPoint.x);
        }

        int dy = cornerY > 0 ?
                (int)((viewHeight - touchPoint.y - 1)) : (int)((1 - touchPoint.y));
        // Milliseconds grow with the square root of the distance. Width 1080 and touch x 540 give
        // dx 540 and 800 × √0.5 ≈ 565 ms when direction is false, and dx -1620 and about 979 ms
        // when it is true.
        int duration = (int) (800 * Math.sqrt(Math.abs(dx) * 1.0D / this.viewWidth));
        this.scroller.startScroll((int) this.touchPoint.x, (int) this.touchPoint.y,
                dx, dy, duration);

        // Pending messages from an earlier turn are dropped, so they cannot run a stale step or
        // clear isFlipping early. Message 0 asks for a scroll step after 20 ms, and message 1 ends
        // the flipping state after 300 ms.
        this.scrollHandler.removeMessages(0);
        this.scrollHandler.removeMessages(1);
        this.scrollHandler.sendEmptyMessageDelayed(0, 20L);
        this.scrollHandler.sendEmptyMessageDelayed(1, 300L);
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        this.touchPoint.x = event.getX();
        // Kept off the corner rows as in beginDrag, so the fold geometry stays finite.
        this.touchPoint.y = Math.max(Math.min(event.getY(), this.viewHeight - 1), 1.0F);
        return true;
    }

    public final void computeScroll() {
        // Once the scroll is over, nothing changes and the last frame keeps the final touch point.
        // Otherwise the touch point takes the scroller's position and a redraw is posted, which
        // works from any thread.
        if (this.scroller.computeScrollOffset()) {
            float newX = this.scroller.getCurrX();
            float newY = this.scroller.getCurrY();
            this.touchPoint.x = newX;
            this.touchPoint.y = newY;

            this.pageView.postInvalidate();
        }
    }

    @Override
    public final void onSizeChanged() {
        this.foldPath = new Path();
        this.shadowPath = new Path();
        this.paint = new Paint();

        this.diagonal = ((float) Math.hypot(this.viewWidth, this.viewHeight));

        ColorMatrix colorMatrix = new ColorMatrix();
        // Rows map red, green and blue each to 0.55 × the channel + 80 and alpha to 0.2 × alpha,
        // used for the mirrored page on the flap's back.
        colorMatrix
                .set(new float[] { 0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F,
                        0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.55F, 0.0F, 80.0F, 0.0F,
                        0.0F, 0.0F, 0.2F, 0.0F });

        this.shadowFilter = new ColorMatrixColorFilter(colorMatrix);

        this.shadowMatrix = new Matrix();

        this.touchPoint.x = 0.01F;
        this.touchPoint.y = 0.01F;

        // foldColors is reassigned. The first pair feeds the two page shadows, the pair set below
        // feeds the four edge shadows, and backColors feeds the fold-back gradients.
        this.foldColors = new int[] { 3355443, -1338821837 };

        this.pageShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.foldColors);
        this.pageShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        this.pageShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.foldColors);

        this.pageShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.backColors = new int[] { -15658735, 1118481 };

        this.foldBackRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.backColors);

        this.foldBackRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.foldBackLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.backColors);

        this.foldBackLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.foldColors = new int[] { -2146365167, 1118481 };

        this.verticalShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.foldColors);

        this.verticalShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.verticalShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.foldColors);

        this.verticalShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.horizontalShadowDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.foldColors);

        this.horizontalShadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.horizontalShadowUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.foldColors);

        this.horizontalShadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void resetPosition() {
        // Puts the touch point one pixel inside the bottom-right of the view; cancelMove calls
        // this to undo a refused drag.
        this.touchPoint.x = (this.viewWidth - 1);
        this.touchPoint.y = (this.viewHeight - 1);
    }
}
