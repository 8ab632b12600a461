package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garnera.small.reader.R;

/**
 * Title button of the catalog: jumps to the last chapter from the top half of the list, to the
 * first one otherwise, and says which with the host's custom toast.
 */
final class ToggleClickListener implements View.OnClickListener {
    final CatalogFragment host;
    final ImageView icon;
    final TextView tip;
    final Toast toast;
    final View toastView;

    ToggleClickListener(CatalogFragment host, ImageView icon, TextView tip, Toast toast, View toastView) {
        this.host = host;
        this.icon = icon;
        this.tip = tip;
        this.toast = toast;
        this.toastView = toastView;
    }

    @Override
    public final void onClick(View v) {
        // atTop is only read here. The icon and tip set below describe the jump just made.
        if (host.atTop) {
            host.catalogList.setSelection(host.catalogItems.size() - 1);
            icon.setImageResource(R.drawable.catalog_to_last);
            tip.setText(R.string.catalog_last);
        } else {
            host.catalogList.setSelection(0);
            icon.setImageResource(R.drawable.catalog_to_first);
            tip.setText(R.string.catalog_first);
        }
        // The same Toast object is reused. Its view is set again on each tap so the updated icon
        // and tip show.
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
