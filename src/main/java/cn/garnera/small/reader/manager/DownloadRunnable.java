/*
 * Executes UpdateManager.downloadApk on whichever thread runs it; startDownload hands it to
 * ThreadUtils.runInBackground.
 */
package cn.garnera.small.reader.manager;

final class DownloadRunnable implements Runnable {

  final UpdateManager manager;

  DownloadRunnable(UpdateManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.downloadApk();
  }

}
