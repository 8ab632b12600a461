/*
 * Scans each storage path returned by StorageUtils in turn on a background thread, then posts
 * ScanDoneRunnable to the UI thread.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.reading.controls.StorageUtils;

import java.io.File;
import java.util.Collection;

final class ScanStorageRunnable implements Runnable {
  final LocalBookFragment activity;

  ScanStorageRunnable(LocalBookFragment activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    Collection<String> storagePaths = StorageUtils.getStoragePaths(activity.hostActivity);

    for (String storagePath : storagePaths) {
      // Must be set before scanDirectory runs, since every subdirectory is compared against it.
      activity.androidDir = storagePath + File.separator + "Android";
      activity.scanDirectory(new File(storagePath));
    }

    ThreadUtils.runOnUiThread(new ScanDoneRunnable(this));
  }
}
