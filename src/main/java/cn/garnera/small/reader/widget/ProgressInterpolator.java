/*
 * Quantizes animation time into a fixed number of equal steps, so an animation jumps between
 * levels instead of moving smoothly.
 */
package cn.garnera.small.reader.widget;

import android.view.animation.Interpolator;

final class ProgressInterpolator implements Interpolator
{
    final ProgressView progressView;
    final int steps;

    ProgressInterpolator(ProgressView progressView, int steps)
    {
      this.progressView = progressView;
      this.steps = steps;
    }

    @Override
    public final float getInterpolation(float input)
    {
      // Rounds down to the last step reached: with 4 steps, input 0.6 gives floor(2.4) / 4 = 0.5.
      return (float)Math.floor(this.steps * input) / this.steps;
    }
}
