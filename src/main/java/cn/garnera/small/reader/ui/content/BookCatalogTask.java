/*
 * Runs the catalog fetch for the host fragment's book and hands the list, which may be null, to
 * BookCatalogResultTask on the main thread.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.BookApi;
import cn.garnera.small.reader.entity.BookCatalogEntity;
import cn.garnera.lib.appbase.ThreadUtils;

import java.util.ArrayList;

final class BookCatalogTask implements Runnable {

	final CatalogFragment host;

	BookCatalogTask(final CatalogFragment host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// The third argument is the inverse of host.refresh, so a refresh passes false.
		final ArrayList<BookCatalogEntity> result = BookApi.getCatalogs(host.bookInfo.bookid, host.bookInfo.source, !host.refresh);
		ThreadUtils.runOnMainThread(new BookCatalogResultTask(this, result));
	}
}
