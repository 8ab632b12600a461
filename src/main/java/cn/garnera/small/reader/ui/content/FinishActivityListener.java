/*
 * Confirm action of the update dialog: it reaches the home fragment through the callback and
 * finishes that fragment's host activity.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.widget.dialog.DialogConfirmListener;

final class FinishActivityListener implements DialogConfirmListener {
    final VersionCheckCallback callback;

    FinishActivityListener(VersionCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.homeFragment.hostActivity.finish();
    }
}
