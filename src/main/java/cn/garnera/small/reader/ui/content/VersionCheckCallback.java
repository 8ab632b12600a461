/*
 * Reads the version-check response as JSON. When status is "ok", it shows an UpdateDialog with the
 * server's title and log, whose update_exit button finishes the host activity.
 */
package cn.garnera.small.reader.ui.content;

import android.text.TextUtils;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.widget.dialog.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckCallback implements RequestCallback {
    final HomeFragment homeFragment;

    VersionCheckCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSuccess(int statusCode, Object response) {
        String jsonText = (String) response;
        try {
            JSONObject jsonObj = new JSONObject(jsonText);
            // optString gives an empty string for missing keys, so a reply without status shows no
            // dialog.
            String status = jsonObj.optString("status");
            String title = jsonObj.optString("title");
            String log = jsonObj.optString("log");
            if (TextUtils.equals(status, "ok")) {
                UpdateDialog dialog = new UpdateDialog(homeFragment.hostActivity);
                dialog.setTitle(title);
                dialog.setMessage(log);
                dialog.build();
                dialog.setup();
                dialog.setButton(R.string.update_exit, new FinishActivityListener(this));
                dialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request shows nothing.
     */
    @Override
    public void onFailure() {
    }
}
