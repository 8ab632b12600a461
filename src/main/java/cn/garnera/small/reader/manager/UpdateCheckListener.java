/*
 * Callback for the version-check request sent by UpdateManager.checkUpdate. Both outcomes clear
 * the manager's busy flag, so a later check can run. On success it stores the returned entity on
 * the manager and compares its version with the installed one. If the server version is newer, it
 * shows an UpdateDialog whose confirm button leads to startDownload. Toasts are shown only when
 * the check was manual.
 */
package cn.garnera.small.reader.manager;

import android.app.Activity;
import android.widget.Toast;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.AppUpdateEntity;
import cn.garnera.small.reader.widget.dialog.UpdateDialog;

import java.lang.ref.WeakReference;

final class UpdateCheckListener implements RequestCallback {

  final UpdateManager owner;

  /**
   * Weak reference, so a pending request does not keep the activity alive. It is a raw type and is
   * cast to Activity on use.
   */
  final WeakReference activityRef;

  UpdateCheckListener(UpdateManager owner, WeakReference activityRef) {
    this.owner = owner;
    this.activityRef = activityRef;
  }

  @Override
  public void onFailure() {
    owner.isDownloading = false;

    if (owner.isManualCheck) {
      Toast.makeText(owner.context, R.string.update_update_manager_check_err, Toast.LENGTH_SHORT)
          .show();
    }
  }

  @Override
  public void onSuccess(int code, Object response) {
    AppUpdateEntity updateInfo = (AppUpdateEntity) response;
    owner.isDownloading = false;

    // Stored even when the version is not newer. startDownload and downloadApk later read md5 and
    // dl_url from it.
    owner.updateInfo = updateInfo;
    // Example: server ver 12 against installed versionCode 11 shows the dialog. Server ver 11 only
    // toasts "already latest", and only if the check was manual.
    if (updateInfo.ver > owner.versionCode) {
      Activity activity = (Activity) activityRef.get();
      // If the activity has been collected, no dialog appears and nothing is reported.
      if (activity != null) {
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setTitle(R.string.update_update_manager_update_tip_title);
        dialog.setMessage(updateInfo.content);
        dialog.setPositiveButton(R.string.update_update_manager_confirm, new UpdateConfirmListener(this));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
      }
    } else {
      if (owner.isManualCheck) {
        Toast.makeText(owner.context, R.string.update_update_manager_check_current_latest,
            Toast.LENGTH_SHORT).show();
      }
    }
  }

}
