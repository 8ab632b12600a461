/*
 * Draws a sliding page turn. The current and next page bitmaps are layered, one is shifted by the
 * inherited offset, and a gradient shadow strip follows the moving edge. onSizeChanged must run
 * before draw, because it creates the shadow drawable and both rects for the current view size.
 * setMoveBack and onRelease toggle isCancel, which decides whether draw clamps the offset to the
 * current turn direction.
 */
package cn.garnera.small.reader.page;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public final class PageShadowDrawer extends PageDrawable {

  /**
   * Width of the shadow strip in pixels, drawn just beyond the moving page edge.
   */
  private static int SHADOW_WIDTH = 20;

  private Rect dstRect;

  private Rect srcRect;

  private GradientDrawable shadowDrawable;

  // the finger went back over its starting point during this drag
  private boolean isCancel;

  public PageShadowDrawer(PageBitmap bitmap) {
    super(bitmap);
  }

  @Override
  public void draw(Canvas canvas) {
    // Called first, so the clamp and the drawing below use this frame's offset.
    advanceAnimation();
    // keep the offset on the side of the current turn direction
    if (running && !isCancel) {
      // With touchDirection true the offset is clamped to at most 0, so a stray +15 draws as a
      // flat page. The clamp is skipped once a drag turns back, letting the page cross its
      // starting point.
      if (touchDirection) {
        offset = Math.min(offset, 0);
      } else {
        offset = Math.max(offset, 0);
      }
    }
    // At offset 0, next is drawn first and current fully covers it.
    if (offset == 0) {
      canvas.drawBitmap(nextBitmap, 0, 0, paint);
      canvas.drawBitmap(currentBitmap, 0, 0, paint);
    } else if (offset < 0) {
      canvas.drawBitmap(nextBitmap, 0, 0, paint);
      dstRect.set((int) offset, 0, viewWidth + (int) offset, viewHeight);
      canvas.drawBitmap(currentBitmap, srcRect, dstRect, paint);
      shadowDrawable.setBounds(viewWidth + (int) offset, 0, viewWidth + (int) offset + SHADOW_WIDTH, viewHeight);
      shadowDrawable.draw(canvas);
    } else {
      canvas.drawBitmap(currentBitmap, 0, 0, paint);
      dstRect.set((int) offset - viewWidth, 0, (int) offset, viewHeight);
      canvas.drawBitmap(nextBitmap, srcRect, dstRect, paint);
      shadowDrawable.setBounds((int) offset, 0, (int) offset + SHADOW_WIDTH, viewHeight);
      shadowDrawable.draw(canvas);
    }
  }

  @Override
  public void onSizeChanged() {
    super.onSizeChanged();
    // The gradient runs right to left between the two colors, and the first color is fully
    // transparent.
    shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00333333,
        0x80333333 });
    shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    // srcRect covers the whole bitmap. dstRect is allocated once and reset each frame, which
    // avoids allocating inside draw.
    srcRect = new Rect(0, 0, viewWidth, viewHeight);
    dstRect = new Rect();
  }

  @Override
  public void resetPosition() {
    // Only stops the animation; offset is left unchanged.
    if (running) {
      running = false;
    }
  }

  @Override
  public void setMoveBack() {
    isCancel = true;
  }

  @Override
  public void onRelease() {
    // Clearing the flag on release means the next drag starts with direction clamping active
    // again.
    isCancel = false;
  }

}
