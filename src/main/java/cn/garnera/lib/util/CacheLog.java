package cn.garnera.lib.util;

import android.util.Log;

/**
 * Debug log of the library and the app; a message is formatted only when arguments are given.
 */
public final class CacheLog {
    private static final String TAG = "CacheLog";

    public static void log(String msg) {
        // A null message is logged as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String fmt, Object... args) {
        // Without args, fmt is logged as given, so a literal '%' in it stays intact.
        Log.d(tag, args == null || args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args));
    }

    /**
     * Alias of log(tag, fmt, args).
     */
    public static void logf(String tag, String fmt, Object... args) {
        log(tag, fmt, args);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
