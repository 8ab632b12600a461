/*
 * Applies a reading-screen brightness to the activity window, either a user level from a 0–255
 * seek bar or the system brightness, and toggles between the two from an icon. init must run
 * first, because it stores the views and creates the observer that start registers.
 * BrightnessSeekListener and BrightnessObserver read and write the package-visible fields, and the
 * mode is mirrored in the "reader_brightness_system" preference. start also swaps in the reader's
 * screen-off timeout, and stop writes the saved one back.
 */
package cn.garnera.small.reader.reading.controls;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.util.ScreenTimeoutHelper;

public final class BrightnessController implements View.OnClickListener {
    private Activity activity;
    private SeekBar seekBar;
    private ContentObserver observer;
    private int originalTimeout;

    boolean systemBrightness;
    int brightness;
    ImageView brightnessIcon;

    /**
     * Sets only this window's brightness, scaling 0–255 to the 0–1 float the window expects; for
     * example, 128 gives about 0.502. Values at or below 1 become 1 (about 0.004), so the window
     * is never set to zero.
     */
    final void setBrightness(int brightness) {
        if (brightness <= 1) {
            brightness = 1;
        }
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = (float) brightness / 255;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reads the system brightness setting and falls back to 255 when it is absent.
     */
    final int getSystemBrightness() {
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public final void start() {
        activity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, observer);
        if (SharedPrefs.getBoolean("config", "reader_brightness_system", false)) {
            setBrightness(getSystemBrightness());
        }
        // Saved so that stop can restore it after the reader's own timeout is applied.
        originalTimeout = Settings.System.getInt(AppInfo.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        ScreenTimeoutHelper.setScreenTimeout(activity, SharedPrefs.getInt("config", "pageview_screen_time", 2));
    }

    public final void init(Activity activity, ImageView brightnessIcon, SeekBar seekbar) {
        this.activity = activity;
        this.brightnessIcon = brightnessIcon;
        this.seekBar = seekbar;

        // On first use, the stored user level defaults to the current system brightness.
        brightness = SharedPrefs.getInt("config", "reader_brightness", getSystemBrightness());
        systemBrightness = SharedPrefs.getBoolean("config", "reader_brightness_system", false);
        // In system mode the window is left alone here, and start applies the system value.
        if (systemBrightness) {
            this.brightnessIcon.setImageResource(R.drawable.screen_brightness_sys);
        } else {
            this.brightnessIcon.setImageResource(R.drawable.screen_brightness);
            setBrightness(brightness);
        }

        observer = new BrightnessObserver(this, new Handler());
        // Set before the listener below, which would otherwise leave follow-system mode.
        this.seekBar.setProgress(brightness);

        this.brightnessIcon.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
    }

    public final void stop() {
        // Removes the observer registered in start, so start and stop calls must stay paired.
        activity.getContentResolver().unregisterContentObserver(observer);
        Settings.System.putInt(AppInfo.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, originalTimeout);
    }

    @Override
    public final void onClick(View v) {
        if (v == brightnessIcon) {
            systemBrightness = !systemBrightness;
            if (systemBrightness) {
                setBrightness(getSystemBrightness());
                SharedPrefs.putBoolean("config", "reader_brightness_system", true);
                brightnessIcon.setImageResource(R.drawable.screen_brightness_sys);
            } else {
                setBrightness(brightness);
                SharedPrefs.putBoolean("config", "reader_brightness_system", false);
                brightnessIcon.setImageResource(R.drawable.screen_brightness);
            }
        }
    }
}
