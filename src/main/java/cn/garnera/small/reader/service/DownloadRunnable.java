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

	DownloadRunnable(DownloadChapterService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		AppContext.getInstance().setDownloading(true, service.bookName);
		service.statusMessage = service.getString(R.string.status_service_down_ing, service.bookName);
		EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
		for (int i = 0; i < service.urls.length && !service.cancelled; i++) {
			String filePath = BookApi.getBodyUrl(service.urls[i]);
			if (CacheManager.getCache().isCached(service.urls[i])) {
				continue;
			}

			boolean success = CacheManager.getCache().download(service.urls[i], filePath, null);
			if (success) {
				service.statusMessage = service.getString(R.string.status_service_down_ing2, service.bookName, i + 1, service.urls.length);
				EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!NetworkMonitor.getInstance().isConnected()) { // 网络异常不再继续
					service.statusMessage = service.getString(R.string.status_service_down_err, service.bookName);
					service.cancelled = true;
					service.failed = true;
					break;
				}
			}
		}

		if (service.cancelled) {
			if (service.failed) {
				EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
				service.failed = false;
			} else {
				service.statusMessage = service.getString(R.string.status_service_down_cancel, service.bookName);
				EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
			}
		} else {
			service.statusMessage = service.getString(R.string.status_service_down_finish, service.bookName);
			EventBus.getDefault().post(new NamedFlag(service.statusMessage, true));
		}
		AppContext.getInstance().setDownloading(false, null);
		service.stopSelf();
	}
}
