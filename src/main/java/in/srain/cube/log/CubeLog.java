/*
 * Gates Android log calls behind one static level: each method logs only when level is at or below
 * its own rank (verbose 0, debug 1, info 2, error 4), so raising level silences the lower ranks
 * first.
 */
package in.srain.cube.log;

import android.util.Log;

public final class CubeLog {
	/**
	 * At 0 every gate passes, so all messages are written.
	 */
	private static int level = 0;

	public static void debug(String tag, String msg) {
		if (level <= 1)
			Log.d(tag, msg);
	}

	public static void debugFormat(String tag, String msg,
			Object... args) {
		if (level <= 1) {
			String str = msg;
			// Without args the message is logged as is, so a stray '%' cannot make String.format
			// throw here, unlike infoFormat.
			if (args.length > 0)
				str = String.format(msg, args);
			Log.d(tag, str);
		}
	}

	public static void error(String tag, String msg) {
		if (level <= 4)
			Log.e(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (level <= 2)
			Log.i(tag, msg);
	}

	public static void infoFormat(String tag, String msg,
			Object... args) {
		if (level <= 2)
			Log.i(tag,
					String.format(msg, args));
	}

	public static void verboseFormat(String tag, String msg,
			Object... args) {
		if (level <= 0) {
			String str = msg;
			if (args.length > 0)
				str = String.format(msg, args);
			Log.v(tag, str);
		}
	}
}
