package cn.garnera.small.reader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.event.NamedFlag;

import de.greenrobot.event.EventBus;

/**
 * <pre>
 *     desc   : 章节下载器
 * </pre>
 */

public class DownloadChapterService extends Service {

	String bookName;
	String[] urls;

	volatile boolean cancelled = false;
	volatile boolean failed = false;

	String statusMessage = "";

	public static void startQuery(Context context) {
		Intent intent = new Intent(context, DownloadChapterService.class);
		intent.setAction("query");
		context.startService(intent);
	}

	public static void startDownload(Context context, String bookName, String[] urls) {
		Intent intent = new Intent(context, DownloadChapterService.class);
		intent.setAction("down");
		intent.putExtra("book_name", bookName);
		intent.putExtra("urls", urls);
		context.startService(intent);
	}

	public static void stopDownload(Context context) {
		Intent intent = new Intent(context, DownloadChapterService.class);
		intent.setAction("stop");
		context.startService(intent);
	}

	/** Asks a running download for its status (the reader shows it). */
	public static void attach(Context context) {
		startQuery(context);
	}

	public static void download(Context context, String bookName, String[] urls) {
		startDownload(context, bookName, urls);
	}

	public static void stop(Context context) {
		stopDownload(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("down".equals(action)) {
				urls = intent.getStringArrayExtra("urls");
				bookName = intent.getStringExtra("book_name");
				cancelled = false;
				ThreadUtils.execute(new DownloadRunnable(this));
			} else if ("stop".equals(action)) {
				cancelled = true;
			} else if ("query".equals(action)) {
				if (AppContext.getInstance().isDownloading()) {
					EventBus.getDefault().post(new NamedFlag(statusMessage, true));
				}
			} else {
				stopSelf();
			}
		} else {
			stopSelf();
		}
		return START_NOT_STICKY;
	}
}
