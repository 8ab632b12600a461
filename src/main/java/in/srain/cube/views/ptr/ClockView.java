/*
 * Draws a clock-face indicator for pull-to-refresh: a filled disc that grows with the pull, a
 * white ring, and two hands. While idle, setProgress turns the pull percent into the angle of one
 * hand and redraws. setRefreshing switches mode, zeroes both angles and starts or halts the
 * ValueAnimator, whose updates go to a listener holding this view. onDraw reads startAngle,
 * progressAngle and refreshing on each redraw.
 */
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.garnera.lib.appbase.AppInfo;

public class ClockView extends View
{
  /**
   * Rotation in degrees of the hand drawn 4 dp short of the ring; setRefreshing resets it to 0.
   */
  float startAngle;
  /**
   * Rotation in degrees of the hand drawn 3 dp short of the ring, kept in 0..360 by setProgress.
   */
  float progressAngle;
  private Paint paint;
  private ValueAnimator animator;
  boolean refreshing = false;

  public ClockView(Context context)
  {
    super(context);
    init();
  }

  public ClockView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  private void init()
  {
    this.paint = new Paint();
    // Runs 0 to 36000 linearly over 800000 ms. The listener is ClockAnimatorListener.
    this.animator = ValueAnimator.ofInt(new int[] { 0, 36000 });
    this.animator.setInterpolator(new LinearInterpolator());
    this.animator.addUpdateListener(new ClockAnimatorListener(this));
    this.animator.setDuration(800000L);
  }

  public final void setProgress(float progress)
  {
    // While refreshing, pull updates are ignored so they cannot move the hands.
    if (!this.refreshing)
    {
      // The first 0.2 of progress is dead space and the result is capped at 1: 0.7 gives 0.5, or
      // 180 degrees; 0.1 gives 0; 1.5 gives 360.
      this.progressAngle = Math.min(1.0F, progress - 0.2F);
      this.progressAngle = Math.max(0.0F, this.progressAngle);
      this.progressAngle *= 360.0F;
      invalidate();
    }
  }

  public final void setRefreshing(boolean f_refreshing)
  {
    this.refreshing = f_refreshing;
    this.progressAngle = 0.0F;
    this.startAngle = 0.0F;
    if (f_refreshing)
      this.animator.start();
    else if (Build.VERSION.SDK_INT >= 19)
      this.animator.pause();
    else
      this.animator.cancel();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Only the width is read, so the face is laid out as if the view were square.
    int bloodRadius = getWidth();
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setColor(-9452343);
    // The disc is width/2 while refreshing; otherwise width/4 growing to width/2 over a full turn,
    // e.g. width 100 at 180 degrees gives 25 + 0.5 * 25 = 37.5.
    canvas.drawCircle(bloodRadius / 2, bloodRadius / 2, this.refreshing ? bloodRadius / 2 : bloodRadius / 4 + Math.min(1.0F, this.progressAngle / 360.0F) * bloodRadius / 4.0F, this.paint);
    this.paint.setColor(-1);
    this.paint.setStrokeWidth(2.0F);
    this.paint.setStyle(Paint.Style.STROKE);
    canvas.drawCircle(bloodRadius / 2, bloodRadius / 2, bloodRadius / 4, this.paint);
    int hourHandLength = AppInfo.dipToPx(4);
    int minuteHandLength = AppInfo.dipToPx(3);
    // Each hand is drawn between save and restore so one rotation does not carry into the next;
    // negative y points up from the centre.
    canvas.save();
    canvas.translate(bloodRadius / 2, bloodRadius / 2);
    canvas.rotate(this.startAngle);
    canvas.drawLine(0.0F, 0.0F, 0.0F, hourHandLength + -bloodRadius / 4, this.paint);
    canvas.restore();
    canvas.save();
    canvas.translate(bloodRadius / 2, bloodRadius / 2);
    canvas.rotate(this.progressAngle);
    canvas.drawLine(0.0F, 0.0F, 0.0F, -bloodRadius / 4 + minuteHandLength, this.paint);
    canvas.restore();
  }
}
