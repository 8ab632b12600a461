/*
 * Posted to the UI thread after a verified download: it first cancels the shared progress
 * notification, then starts the APK install.
 */
package cn.garnera.small.reader.manager;

import cn.garnera.small.reader.R;

final class InstallRunnable implements Runnable {

  final UpdateManager manager;

  InstallRunnable(UpdateManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.notificationManager.cancel(R.id.download_progress_notification_id);
    manager.installApk();
  }

}
