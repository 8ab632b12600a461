/*
 * Static helpers that read and write single values in named private SharedPreferences files,
 * looking the file up by name on every call. init must run first, because every method uses the
 * static context and throws NullPointerException while it is null. Writes go through commit, which
 * saves before returning; its success flag is ignored.
 */
package cn.garnera.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {
    private static Context context;

    public static float getFloat(final String prefName, final String key) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A missing key gives 0.5, and callers cannot choose another default.
        return sp.getFloat(key, .5f);
    }

    /**
     * Replaces any earlier Context; all later calls use this one.
     */
    public static void init(final Context context) {
        SharedPrefs.context = context;
    }

    public static void putFloat(final String prefName, final String key, final float value) {
        // Each put opens a fresh editor, so two puts make two separate commits.
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putInt(final String prefName, final String key, final int value) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(final String prefName, final String key, final String value) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putBoolean(final String prefName, final String key, final boolean value) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt2(final String prefName, final String key, final int defaultValue) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A value stored under the key with another type throws ClassCastException instead of
        // returning the default.
        return sp.getInt(key, defaultValue);
    }

    public static String getString2(final String prefName, final String key, final String defaultValue) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean contains(final String prefName, final String key) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // True whatever type the stored value has.
        return sp.contains(key);
    }

    public static boolean toggleBoolean(final String prefName, final String key, final boolean defaultValue) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // A missing key starts from defaultValue: with a default of false, the first call stores
        // and returns true, and the next call returns false.
        final boolean newStatus = !sp.getBoolean(key, defaultValue);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, newStatus);
        editor.commit();
        return newStatus;
    }

    public static void remove2(final String prefName, final String key) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Removing an absent key still commits and changes nothing.
        sp.edit().remove(key).commit();
    }

    public static boolean getBoolean2(final String prefName, final String key, final boolean defaultValue) {
        final SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    // The names some callers use for getBoolean2, getInt2 and getString2.

    public static boolean getBoolean(final String prefName, final String key, final boolean defaultValue) {
        return getBoolean2(prefName, key, defaultValue);
    }

    public static int getInt(final String prefName, final String key, final int defaultValue) {
        return getInt2(prefName, key, defaultValue);
    }

    public static String getString(final String prefName, final String key, final String defaultValue) {
        return getString2(prefName, key, defaultValue);
    }

}
