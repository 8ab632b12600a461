/*
 * Receives battery broadcasts and passes the charge as a percentage to PageController, then
 * redraws the pages.
 */
package cn.garnera.small.reader.reading.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Takes the battery level from ACTION_BATTERY_CHANGED and redraws the page footer with it.
 */
final class BatteryReceiver extends BroadcastReceiver {
    final PageController controller;

    BatteryReceiver(PageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Gives a float percentage, so level 45 of scale 50 gives 90.0. Missing extras default to
        // level 0 of scale 100.
        controller.batteryLevel = level * 100f / scale;
        // Redraws at once so the footer shows the new level.
        controller.pageView.refreshPages();
    }
}
