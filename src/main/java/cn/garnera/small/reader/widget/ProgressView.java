/*
 * Starts an endless rotation when the view is attached to a window and clears it on detach, so the
 * spinner turns only while attached and no animation outlives the window.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A loading spinner: its image turns round once a second in 12 steps while attached.
 */
public class ProgressView extends ImageView
{
  public ProgressView(Context context)
  {
    super(context);
  }

  public ProgressView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Pivot at 0.5 of the view's own width and height, so the image turns about its centre.
    RotateAnimation rotate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    rotate.setDuration(1000L);
    rotate.setRepeatCount(Animation.INFINITE);
    rotate.setInterpolator(new ProgressInterpolator(this, 12));
    startAnimation(rotate);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    clearAnimation();
    super.onDetachedFromWindow();
  }
}
