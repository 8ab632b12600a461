/*
 * Switches an Activity's window in or out of fullscreen through window flags; any other Context
 * type is ignored.
 */
package cn.garnera.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public final class WindowFlags {
    public static void setFullscreen(final Context context, final boolean exitFullscreen) {
        if (context instanceof Activity) {
            final Window window = ((Activity) context).getWindow();
            if (exitFullscreen) {
                // FULLSCREEN is not cleared here; FORCE_NOT_FULLSCREEN is added on top of it.
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Clearing the force flag leaves FULLSCREEN as the only fullscreen flag set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

}
