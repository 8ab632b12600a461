/*
 * Downloads the chapters of one request in order, posting a NamedFlag status through EventBus at
 * start, after each chapter fetched, and at the end. It skips chapters already in the cache. A
 * failed chapter is skipped if the network is still connected, but a lost connection ends the run
 * with an error message. It checks the cancel flag before each chapter. Only the service's current
 * task clears the app-wide downloading state and stops the service.
 */
package cn.garnera.small.reader.service;

import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.CacheManager;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.event.NamedFlag;
import cn.garnera.small.reader.manager.NetworkMonitor;

import de.greenrobot.event.EventBus;

final class DownloadRunnable implements Runnable {

	final DownloadChapterService service;
	// This download's own request and state, so a later request leaves them alone.
	final String bookName;
	final String[] urls;
	/**
	 * Set by the service from another thread to cancel, and by run itself when the network drops;
	 * volatile makes the loop see the service's write.
	 */
	volatile boolean cancelled = false;
	/**
	 * Marks that the cancellation came from a network failure, so the ending posts the error
	 * message instead of the cancel message.
	 */
	boolean failed = false;

	DownloadRunnable(DownloadChapterService service) {
		this.service = service;
		this.bookName = service.bookName;
		this.urls = service.urls;
	}

	@Override
	public final void run() {
		AppContext.getInstance().setDownloading(true, bookName);
		service.statusMessage = service.getString(R.string.status_service_down_ing, bookName);
		EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
		for (int i = 0; i < urls.length && !cancelled; i++) {
			String bodyUrl = BookApi.getBodyUrl(urls[i]);
			if (CacheManager.getCache().isCached(urls[i])) {
				continue;
			}

			boolean success = CacheManager.getCache().download(urls[i], bodyUrl, null);
			if (success) {
				// Progress counts positions, not downloads. For 3 URLs, finishing the second posts
				// "2 of 3" (i + 1 = 2). Cached chapters post nothing.
				service.statusMessage = service.getString(R.string.status_service_down_ing2, bookName, i + 1, urls.length);
				EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
			} else {
				// The short pause gives the connectivity check a chance to reflect a dropped link
				// before deciding whether to go on.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// While still connected, the failed chapter is simply skipped and the loop moves
				// on.
				if (!NetworkMonitor.getInstance().isConnected()) { // 网络异常不再继续
					service.statusMessage = service.getString(R.string.status_service_down_err, bookName);
					cancelled = true;
					failed = true;
					break;
				}
			}
		}

		if (cancelled) {
			if (failed) {
				EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
				failed = false;
			} else {
				service.statusMessage = service.getString(R.string.status_service_down_cancel, bookName);
				EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
			}
		} else {
			service.statusMessage = service.getString(R.string.status_service_down_finish, bookName);
			EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
		}
		// A task replaced by a newer "down" request ends here without touching shared state, so
		// the newer download keeps running.
		if (service.task == this) {
			AppContext.getInstance().setDownloading(false, null);
			service.stopSelf();
		}
	}
}
