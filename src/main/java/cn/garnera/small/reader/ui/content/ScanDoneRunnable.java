/*
 * Runs on the UI thread once every storage root has been scanned. It closes the progress dialog,
 * shows the final count of found books and hides the loading bar.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.R;

final class ScanDoneRunnable implements Runnable {
  final ScanStorageRunnable scanner;

  ScanDoneRunnable(ScanStorageRunnable scanner) {
    this.scanner = scanner;
  }

  @Override
  public final void run() {
    scanner.activity.progressDialog.close();
    scanner.activity.countText.setText(AppInfo.getFormattedString(R.string.scan_result, scanner.activity.localBooks.size()));
    scanner.activity.loadingBar.setVisibility(View.GONE);
  }
}
