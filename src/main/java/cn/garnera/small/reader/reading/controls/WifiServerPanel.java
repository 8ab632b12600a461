/*
 * Shows a dialog that starts the WifiWebServer service and tells the user whether Wi-Fi is
 * connected, giving the local address to visit when it is. show fills the views and then registers
 * with EventBus, so each NetworkStateEvent redraws them. WifiPanelDismissListener reverses both
 * the registration and the service start when the dialog closes.
 */
package cn.garnera.small.reader.reading.controls;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.event.NetworkStateEvent;
import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.service.WifiWebServer;
import cn.garnera.small.reader.widget.dialog.ContentDialog;

public final class WifiServerPanel {
    Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView addressView;
    private ImageView iconView;

    private void updateViews() {
        // With Wi-Fi, the address is the device's local IP plus the fixed port 12345 and is not
        // clickable; without Wi-Fi, the address line gets an AddressClickListener instead.
        if (NetworkMonitor.getInstance().isWifi()) {
            titleView.setText(R.string.wifi_panel_connected);
            subtitleView.setText(R.string.wifi_panel_share_notes);
            addressView.setText("http://" + NetworkMonitor.getLocalIpAddress() + ":12345");
            addressView.setOnClickListener(null);
            iconView.setImageResource(R.drawable.wifi_open);
        } else {
            titleView.setText(R.string.wifi_panel_not_connected);
            subtitleView.setText(R.string.wifi_panel_not_connected_notes);
            addressView.setText(R.string.wifi_panel_currently_not_connected);
            addressView.setOnClickListener(new AddressClickListener(this));
            iconView.setImageResource(R.drawable.wifi_close);
        }
    }

    public final void show(Context c) {
        context = c;
        ContentDialog dialog = new ContentDialog(context);
        View contentView = View.inflate(context, R.layout.wifi_server_panel_layout, null);
        dialog.setContentView(contentView);
        dialog.setNegativeButton(R.string.cancel, new CancelAction(this));
        dialog.hideTitle();
        dialog.hidePositiveButton();
        dialog.show();
        // This listener undoes the EventBus registration and the service start below.
        dialog.setOnDismissListener(new WifiPanelDismissListener(this));

        titleView = (TextView) contentView.findViewById(R.id.wifi_ap_title);
        subtitleView = (TextView) contentView.findViewById(R.id.wifi_ap_notes);
        addressView = (TextView) contentView.findViewById(R.id.wifi_ap_address);
        iconView = (ImageView) contentView.findViewById(R.id.wifi_ap_icon);
        updateViews();
        // Registered only after the views are found and filled, so an event cannot reach
        // updateViews while its fields are null.
        EventBus.getDefault().register(this);

        // Start WifiWebServer
        Intent service = new Intent(context, WifiWebServer.class);
        context.startService(service);
    }

    /**
     * EventBus calls this on the main thread for each network state event, which matters because
     * the handler changes views.
     */
    public final void onEventMainThread(NetworkStateEvent event) {
        updateViews();
    }
}
