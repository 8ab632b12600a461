package cn.garnera.lib.util;

import android.content.Context;

/**
 * dp/sp to pixels. DisplayUtils and DensityUtil are the same helper under the names some callers
 * use.
 */
public class DisplayUtil {

    /**
     * Protected so DisplayUtils and DensityUtil can subclass it.
     */
    protected DisplayUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        // scaledDensity also includes the user's font-size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
