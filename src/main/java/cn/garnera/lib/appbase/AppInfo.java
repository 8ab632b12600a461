/*
 * Gives static access to the application's resources, display metrics, package facts and storage
 * through one Context kept in a static field. init must run before any other method, because every
 * method dereferences that field and throws NullPointerException while it is still null. Many
 * methods forward to one another: dp2px, dip and dipToPx go to dpToPx, dimen and getDimension go
 * to getDimensionPixelSize, and getAppVersion goes to getVersionName. Changing a base method
 * therefore changes all of its aliases.
 */
package cn.garnera.lib.appbase;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import cn.garnera.lib.util.DisplayUtil;

import java.io.File;

/**
 * Application-wide access to resources, screen metrics and package facts; init must be called
 * from the Application first.
 */
public final class AppInfo {
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context when there is one, so an Activity passed in is not held
        // for the life of the process. It falls back to the given context when
        // getApplicationContext returns null.
        AppInfo.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static int dpToPx(int dp) {
        // DisplayUtil multiplies by density, adds 0.5 and truncates, so 10 dp at density 1.5 gives
        // (int) 15.5 = 15.
        return DisplayUtil.dpToPx(context, dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dip(int dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(int dp) {
        return dpToPx(dp);
    }

    public static int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int dimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimension(int resId) {
        // Despite its name, this returns the int pixel size, not the float that
        // Resources.getDimension returns.
        return getDimensionPixelSize(resId);
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system status_bar_height dimen, or 0 when the platform has none.
     */
    public static int getStatusBarHeight() {
        // The dimen is looked up by name from the android package. getIdentifier returns 0 when it
        // is not found, which leads to the 0 result.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A hairline divider: half a dp, at least one pixel.
     */
    public static int getDividerSize() {
        // The half-density is truncated before clamping. Density 3.0 gives (int) 1.5 = 1, density
        // 4.0 gives 2, and density 1.0 gives 0, which is raised to 1.
        return Math.max(1, (int) (context.getResources().getDisplayMetrics().density / 2));
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, so null is turned into the empty string just as a missing
            // package is.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * A meta-data value of the application element, or null when absent.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // A missing meta-data bundle and a missing key both give null. Any other value, such
            // as an integer, becomes text through String.valueOf.
            if (data == null || data.get(key) == null) {
                return null;
            }
            return String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static AssetManager getAssets() {
        return context.getAssets();
    }

    public static File getDataDir() {
        return context.getFilesDir();
    }
}
