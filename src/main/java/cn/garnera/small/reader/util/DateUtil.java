package cn.garnera.small.reader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server (unix seconds) as display text.
 */
public final class DateUtil {

    /**
     * How long ago: 刚刚, N分钟前, N小时前, N天前; from 30 days on the date, e.g. 2026-12-01.
     */
    public static String format(long seconds) {
        // Seconds since the given time. A time in the future gives a negative value and reads 刚刚.
        // Integer division truncates: 90 gives 1分钟前 and 7200 gives 2小时前.
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 30 * 86400L) {
            return ago / 86400 + "天前";
        }
        return formatDate(seconds);
    }

    /**
     * The date, e.g. 2026-12-01.
     */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * The time of day, e.g. 14:05.
     */
    public static String formatTime(long seconds) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
