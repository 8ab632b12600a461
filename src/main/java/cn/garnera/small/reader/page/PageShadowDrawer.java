package cn.garnera.small.reader.page;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public final class PageShadowDrawer extends PageDrawable {

  private static int SHADOW_WIDTH = 20;

  private Rect dstRect;

  private Rect srcRect;

  private GradientDrawable shadowDrawable;

  public PageShadowDrawer(PageBitmap bitmap) {
    super(bitmap);
  }

  @Override
  public void onDraw(Canvas canvas) {
    computeOffset();
    // keep the offset on the side of the current turn direction
    if (isMoving && !isCancel) {
      if (isNext) {
        offsetX = Math.min(offsetX, 0);
      } else {
        offsetX = Math.max(offsetX, 0);
      }
    }
    if (offsetX == 0) {
      canvas.drawBitmap(targetPageBitmap, 0, 0, paint);
      canvas.drawBitmap(curPageBitmap, 0, 0, paint);
    } else if (offsetX < 0) {
      canvas.drawBitmap(targetPageBitmap, 0, 0, paint);
      dstRect.set((int) offsetX, 0, pageWidth + (int) offsetX, pageHeight);
      canvas.drawBitmap(curPageBitmap, srcRect, dstRect, paint);
      shadowDrawable.setBounds(pageWidth + (int) offsetX, 0, pageWidth + (int) offsetX + SHADOW_WIDTH, pageHeight);
      shadowDrawable.draw(canvas);
    } else {
      canvas.drawBitmap(curPageBitmap, 0, 0, paint);
      dstRect.set((int) offsetX - pageWidth, 0, (int) offsetX, pageHeight);
      canvas.drawBitmap(targetPageBitmap, srcRect, dstRect, paint);
      shadowDrawable.setBounds((int) offsetX, 0, (int) offsetX + SHADOW_WIDTH, pageHeight);
      shadowDrawable.draw(canvas);
    }
  }

  @Override
  public void onInit() {
    super.onInit();
    shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00333333,
        0x80333333 });
    shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    srcRect = new Rect(0, 0, pageWidth, pageHeight);
    dstRect = new Rect();
  }

  @Override
  public void resetAnimation() {
    if (isMoving) {
      isMoving = false;
    }
  }

}
