/*
 * Runs chapter downloads for one book in the background and lets the reader control them through
 * three intent actions. "down" cancels any running DownloadRunnable, stores the new book name and
 * URLs, and starts a new task on a worker thread, which copies them. "stop" only flags the current
 * task; the task posts its own final status and stops the service. "query" reposts the latest
 * status message through EventBus while a download is marked active in AppContext. Any other or
 * missing intent stops the service.
 */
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

	/**
	 * Written by the running DownloadRunnable and read here when answering "query", so it always
	 * holds the most recent status text.
	 */
	String statusMessage = "";

	/** The latest download: stop cancels it, and only it ends the service. */
	volatile DownloadRunnable task;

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

	/**
	 * attach, download and stop only forward to startQuery, startDownload and stopDownload.
	 */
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
				// These must be set before the task is built, because the DownloadRunnable
				// constructor copies them.
				urls = intent.getStringArrayExtra("urls");
				bookName = intent.getStringExtra("book_name");
				// The old task sees the cancel flag between chapters and finishes on its own.
				// Since it is no longer the current task, it neither clears the downloading state
				// nor stops the service.
				if (task != null) task.cancelled = true;
				task = new DownloadRunnable(this);
				ThreadUtils.execute(task);
			} else if ("stop".equals(action)) {
				if (task != null) task.cancelled = true;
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
		// START_NOT_STICKY: the system does not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}
}
