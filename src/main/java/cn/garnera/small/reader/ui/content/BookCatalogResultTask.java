/*
 * Posts the result of a catalog fetch back into the host fragment's views on the main thread. It
 * ends the pull-to-refresh spinner whichever way the fetch went.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.manager.NetworkMonitor;

import java.util.ArrayList;

final class BookCatalogResultTask implements Runnable {

	final BookCatalogTask parent;
	final ArrayList books;

	BookCatalogResultTask(final BookCatalogTask parent, final ArrayList books) {
		this.parent = parent;
		this.books = books;
	}

	@Override
	public final void run() {
		parent.host.refreshLayout.refreshComplete();
		// A null list shows flipper child 2 when the network is connected and child 3 when it is
		// not.
		if (books == null) {
			if (NetworkMonitor.getInstance().isConnected()) {
				parent.host.flipper.setDisplayedChild(2);
			} else {
				parent.host.flipper.setDisplayedChild(3);
			}
		} else {
			// Clearing before adding leaves only this result in the list; the list then scrolls to
			// the book's saved catalog_index.
			parent.host.catalogItems.clear();
			parent.host.catalogItems.addAll(books);
			parent.host.catalogAdapter.notifyDataSetChanged();
			parent.host.catalogList.setSelection(parent.host.bookInfo.catalog_index);
			if (parent.host.flipper.getDisplayedChild() != 1) {
				parent.host.flipper.setDisplayedChild(1);
			}
		}
	}
}
