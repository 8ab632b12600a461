/*
 * Singleton that runs in-app updates, with init(context) required first to set the context and
 * versionCode. checkUpdate bails out when NetworkMonitor reports offline or a check or download is
 * already active. Otherwise it sends a version request answered by UpdateCheckListener. After the
 * user confirms, startDownload installs a cached APK whose MD5 matches. If there is none, it
 * clears the cache directory, posts a progress notification and runs downloadApk on a background
 * thread. downloadApk streams to a temporary file, posts ProgressRunnable per chunk, verifies the
 * MD5, renames the file and posts InstallRunnable. The helper classes read and write the
 * package-private fields across threads.
 */
package cn.garnera.small.reader.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.FileSizeUtil;
import cn.garnera.lib.util.FileTextReader;
import cn.garnera.lib.util.IoUtil;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.AppUpdateEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * 客户端更新管理类
 */
public final class UpdateManager {

  private static UpdateManager instance;

  public static synchronized UpdateManager getInstance() {
    if (instance == null) {
      instance = new UpdateManager();
    }

    return instance;
  }

  /**
   * Set only by init; nearly every method dereferences it, so they fail if init has not run.
   */
  Context context;

  /**
   * Compared against AppUpdateEntity.ver to decide whether an update is offered.
   */
  int versionCode;

  private String versionName;

  /*默认为自动检查*/
  boolean isManualCheck = false;

  /**
   * Its md5 value doubles as the file name of the cached APK.
   */
  AppUpdateEntity updateInfo;

  /*是否正在检查更新或下载文件*/
  boolean isDownloading = false;

  /**
   * Written by startDownload and downloadApk, read by installApk.
   */
  String apkPath;

  /**
   * Both notification fields are created only in startDownload. downloadApk's error path uses
   * them, so it relies on startDownload having run first.
   */
  NotificationManager notificationManager;

  NotificationCompat.Builder notificationBuilder;

  /**
   * Taken from the response's content length, which HttpURLConnection reports as -1 when unknown.
   */
  int totalBytes;

  int downloadedBytes;

  /**
   * 安装启动
   */
  void installApk() {
    File file = new File(apkPath);
    // If the file is missing, the method returns silently.
    if (file.exists()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // NEW_TASK is required to start an activity from a context that is not an Activity, such as
      // an application context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.parse("file://" + file.toString()),
          "application/vnd.android.package-archive");
      context.startActivity(intent);
    }
  }

  /**
   * 判定是否已下载完成
   */
  void startDownload() {
    ToastUtil.show(context, R.string.update_update_manager_download_stamp, Toast.LENGTH_SHORT);
    File cacheDir;
    // External cache is preferred; internal cache is the fallback when getExternalCacheDir returns
    // null.
    if (context.getExternalCacheDir() != null) {
      cacheDir = new File(context.getExternalCacheDir(), "ClientUpdate");
    } else {
      cacheDir = new File(context.getCacheDir(), "ClientUpdate");
    }
    File apkFile = new File(cacheDir, updateInfo.md5);
    apkPath = apkFile.getAbsolutePath();
    // Both conditions must hold. A file under the right name whose hash differs goes through the
    // download path.
    if (apkFile.exists() && FileTextReader.getFileMd5(apkFile).equals(updateInfo.md5)) {
      // 直接安装
      installApk();
    } else {
      // Clearing the directory removes older APKs and any leftover .tmp file before the new
      // download starts.
      FileSizeUtil.clearDirectory(cacheDir);
      // 创建notification
      notificationBuilder = new NotificationCompat.Builder(context);

      notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
      notificationBuilder.setContentTitle(context.getString(R.string.app_name));
      String notificationText = context.getString(R.string.notification_update_manager_downloading);
      notificationBuilder.setContentText(notificationText);
      notificationBuilder.setOngoing(true);

      // The bar stays indeterminate until ProgressRunnable sets real byte counts.
      notificationBuilder.setProgress(0, 0, true);
      Intent fakeIntent = new Intent();
      PendingIntent intent = PendingIntent.getActivity(context, 0, fakeIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
      notificationBuilder.setContentIntent(intent);

      notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);
      // ProgressRunnable and InstallRunnable update and cancel this notification through the same
      // id.
      notificationManager.notify(R.id.download_progress_notification_id,
          notificationBuilder.build());

      ThreadUtils.runInBackground(new DownloadRunnable(this));
    }
  }

  void downloadApk() {
    // The flag is raised again here because the check listener has already cleared it. This makes
    // checkUpdate refuse while the download runs.
    isDownloading = true;
    File cacheDir;
    if (context.getExternalCacheDir() != null) {
      cacheDir = new File(context.getExternalCacheDir(), "ClientUpdate");
    } else {
      cacheDir = new File(context.getCacheDir(), "ClientUpdate");
    }

    // Creates the directory on first use, or after it has been removed; if it already exists,
    // nothing changes.
    cacheDir.mkdirs();

    File apkFile = new File(cacheDir, updateInfo.md5);
    apkPath = apkFile.getAbsolutePath();

    // Writing under a .tmp name keeps an incomplete file off the final name, which startDownload
    // treats as a finished download.
    File tmpFile = new File(cacheDir, updateInfo.md5 + ".tmp");

    InputStream inputStream = null;
    FileOutputStream fileOut = null;
    try {
      HttpURLConnection conn = (HttpURLConnection) new java.net.URL(cn.garnera.lib.net.ServerAddress.rewrite(updateInfo.dl_url))
          .openConnection();
      // Only the connect phase has a 3000 ms bound; no read timeout is set here.
      conn.setConnectTimeout(3000);
      conn.connect();
      totalBytes = conn.getContentLength();
      inputStream = conn.getInputStream();
      fileOut = new FileOutputStream(tmpFile);

      // 40960-byte buffer. A 4 MB file needs at least 103 reads, so at least 103 UI posts.
      byte[] b = new byte[1024 * 40];
      int len = 0;
      downloadedBytes = 0;
      while ((len = inputStream.read(b)) != -1) {
        fileOut.write(b, 0, len);
        downloadedBytes = downloadedBytes + len;
        ThreadUtils.runOnUiThread(new ProgressRunnable(this));
      }
      // Closed before hashing so all written bytes are on disk when the MD5 is computed.
      fileOut.close();

      String fileMd5 = FileTextReader.getFileMd5(tmpFile);
      // A null or differing hash deletes the temp file and throws into the catch, which shows the
      // error notification.
      if (fileMd5 == null || !fileMd5.equals(updateInfo.md5)) {
        tmpFile.delete();
        throw new IOException("md5 mismatch");
      }

      tmpFile.renameTo(apkFile);
      // The install is posted to the UI thread; the temp file has already been renamed to the
      // final name above.
      ThreadUtils.runOnUiThread(new InstallRunnable(this));
    } catch (Exception e) {
      e.printStackTrace();

      // Non-ongoing with error text, so the user can dismiss the notification.
      notificationBuilder.setOngoing(false);
      notificationBuilder.setContentText(context.getString(R.string.notification_update_manager_error));
      notificationManager
          .notify(R.id.download_progress_notification_id, notificationBuilder.build());
    } finally {
      IoUtil.closeQuietly(inputStream);
      IoUtil.closeQuietly(fileOut);
      // Cleared whether the download succeeded or failed, which lets a later checkUpdate proceed.
      isDownloading = false;
    }
  }

  public void checkUpdate(Activity activity, boolean isManualCheck) {
    final WeakReference<Activity> activityWeakRef = new WeakReference<Activity>(activity);
    // Kept on the singleton so UpdateCheckListener and the download path can see it.
    this.isManualCheck = isManualCheck;

    // 检测网络
    NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
    // Relies on NetworkMonitor.register having run. Without it networkType stays 0, and every
    // check exits here as offline.
    if (!networkMonitor.isConnected()) {
      if (isManualCheck) {
        Toast.makeText(context, R.string.common_network_unable_to_connect, Toast.LENGTH_SHORT)
            .show();
      }
      return;
    }

    // 如果当前已经正在查询或者下载文件的话直接退出
    if (isDownloading) {
      if (isManualCheck) {
        Toast.makeText(context, R.string.update_update_manager_check_double_check,
            Toast.LENGTH_SHORT).show();
      }
      return;
    }

    // Raised before sending so that a second call made while this request is pending exits at the
    // check above.
    isDownloading = true;

    GsonRequest request = new GsonRequest<AppUpdateEntity>(AppUpdateEntity.class);
    request.setUrl("https://updates.example/index.php?m=inter&a=check_version&appid=APP_ID");
    request.setTag(this);
    request.setListener(new UpdateCheckListener(this, activityWeakRef));
    request.send();
  }

  public int getVersionCode() {
    return versionCode;
  }

  /**
   * If the package lookup fails, versionCode stays 0, so any server ver above 0 is treated as
   * newer.
   */
  public void init(Context context) {
    this.context = context;
    try {
      PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(
          this.context.getPackageName(), 0);
      this.versionCode = packageInfo.versionCode;
      this.versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

}
