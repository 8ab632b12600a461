package cn.garnera.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class GradientUtil {

    /**
     * A left-to-right gradient from the start colour to the end colour.
     */
    public static Drawable makeGradient(int startColor, int endColor) {
        // Two stops only: startColor at the left edge, endColor at the right.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { startColor, endColor });
    }
}
