/*
 * Posted to the UI thread once per chunk written by downloadApk. It rebuilds the shared progress
 * notification from the manager's byte counters and reposts it under the same id.
 */
package cn.garnera.small.reader.manager;

import android.text.format.Formatter;

import cn.garnera.small.reader.R;

final class ProgressRunnable implements Runnable {

  final UpdateManager manager;

  ProgressRunnable(UpdateManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    // Builds the downloading prefix followed by "done/total" in short size units, for example a
    // prefix then "1.2 MB/3.4 MB".
    String progress = manager.context.getString(R.string.notification_update_manager_downloading)
        + Formatter.formatShortFileSize(manager.context, manager.downloadedBytes) + "/"
        + Formatter.formatShortFileSize(manager.context, manager.totalBytes);
    manager.notificationBuilder.setContentText(progress);
    // A determinate bar with totalBytes as max. downloadedBytes is read when this runnable runs,
    // and the background thread may have advanced it since the post.
    manager.notificationBuilder.setProgress(manager.totalBytes, manager.downloadedBytes, false);
    manager.notificationManager.notify(R.id.download_progress_notification_id,
        manager.notificationBuilder.build());
  }

}
