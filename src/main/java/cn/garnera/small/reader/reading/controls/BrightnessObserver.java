/*
 * Listens for system brightness changes and, while follow-system mode is on in the stored
 * preference, copies the new system value onto the reader window.
 */
package cn.garnera.small.reader.reading.controls;

import android.database.ContentObserver;
import android.os.Handler;

import cn.garnera.lib.util.SharedPrefs;

final class BrightnessObserver extends ContentObserver {
    final BrightnessController owner;

    BrightnessObserver(BrightnessController brightnessController, Handler handler) {
        super(handler);
        owner = brightnessController;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (SharedPrefs.getBoolean("config", "reader_brightness_system", false)) {
            owner.setBrightness(owner.getSystemBrightness());
        }
    }
}
