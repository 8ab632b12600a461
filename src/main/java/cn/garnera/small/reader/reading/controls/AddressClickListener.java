package cn.garnera.small.reader.reading.controls;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Without Wi-Fi, tapping the address line opens the system Wi-Fi settings.
 */
final class AddressClickListener implements View.OnClickListener {
    final WifiServerPanel panel;

    AddressClickListener(WifiServerPanel wifiPanel) {
        panel = wifiPanel;
    }

    @Override
    public final void onClick(View v) {
        // Runs on every tap; the listener itself does not check the Wi-Fi state.
        panel.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
