package cn.garnera.small.reader.widget;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator
  implements Interpolator
{
  @Override
  public final float getInterpolation(float t)
  {
    t -= 1.0F;
    // Computes 1 + (t - 1)^5, so 0 maps to 0, 1 to 1 and 0.5 to 0.96875.
    return 1.0F + t * (t * (t * (t * t)));
  }
}
