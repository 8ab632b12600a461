/*
 * Undoes what WifiServerPanel.show sets up when the dialog closes by any means: it stops EventBus
 * delivery to the panel and stops the WifiWebServer service.
 */
package cn.garnera.small.reader.reading.controls;

import android.content.DialogInterface;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import cn.garnera.small.reader.service.WifiWebServer;

final class WifiPanelDismissListener implements DialogInterface.OnDismissListener {
    final WifiServerPanel panel;

    WifiPanelDismissListener(WifiServerPanel wifiPanel) {
        panel = wifiPanel;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(panel);
        Intent service = new Intent(panel.context, WifiWebServer.class);
        panel.context.stopService(service);
    }
}
