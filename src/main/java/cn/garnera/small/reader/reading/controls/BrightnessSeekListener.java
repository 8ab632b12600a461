/*
 * Applies seek bar moves to the window brightness and stores the level once a drag ends.
 */
package cn.garnera.small.reader.reading.controls;

import android.widget.SeekBar;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BrightnessController owner;

    BrightnessSeekListener(BrightnessController brightnessController) {
        owner = brightnessController;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any progress change leaves follow-system mode and records that in preferences, even a
        // change the user did not make.
        if (owner.systemBrightness) {
            owner.systemBrightness = !owner.systemBrightness;
            SharedPrefs.putBoolean("config", "reader_brightness_system", false);
            owner.brightnessIcon.setImageResource(R.drawable.screen_brightness);
        }
        owner.setBrightness(progress);

        // Progress 0 is kept as 0 here even though setBrightness applies 1.
        owner.brightness = progress;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final position of a drag is persisted.
        SharedPrefs.putInt("config", "reader_brightness", owner.brightness);
    }
}
