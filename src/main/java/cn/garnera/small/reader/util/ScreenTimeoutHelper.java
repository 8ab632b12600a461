package cn.garnera.small.reader.util;

import android.app.Activity;
import android.provider.Settings;

/**
 * Sets the system screen-off timeout for reading from the pageview_screen_time setting: 2, 5 or
 * 10 minutes, any other value keeps the screen on. BrightnessController puts the old value back.
 */
public final class ScreenTimeoutHelper {

	public static void setScreenTimeout(Activity activity, int minutes) {
		// Integer.MAX_VALUE is the keep-on case. For the listed values, 5 gives 300000 ms.
		int timeout = Integer.MAX_VALUE;
		if (minutes == 2 || minutes == 5 || minutes == 10) {
			timeout = minutes * 60 * 1000;
		}
		// This writes the system-wide setting, not just this window's, and it needs permission to
		// write system settings.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	public static void apply(Activity activity, int minutes) {
		setScreenTimeout(activity, minutes);
	}

}
