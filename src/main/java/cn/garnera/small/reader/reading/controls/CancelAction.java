/*
 * Negative-button handler for the Wi-Fi panel dialog that does nothing on confirm, so pressing it
 * only has the dialog's own effect.
 */
package cn.garnera.small.reader.reading.controls;

import cn.garnera.small.reader.widget.dialog.DialogConfirmListener;

final class CancelAction implements DialogConfirmListener {
    final WifiServerPanel panel;

    CancelAction(WifiServerPanel wifiPanel) {
        panel = wifiPanel;
    }

    @Override
    public final void onConfirm() {
        // Empty for dissmiss dialog
    }
}
