/*
 * Carries out the shelf long-press menu choice by position. Choice 0 moves the book to the front
 * of the adapter's list, stamps click_time, saves it and redraws. Choice 1 deletes it from the
 * database, stopping the download service first when it is the book being downloaded, and posts a
 * REMOVE event on the default event bus instead of changing the adapter's list. Choice 2 opens the
 * book detail page. Any other position does nothing.
 */
package cn.garnera.small.reader.ui.adapter;

import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.service.DownloadChapterService;
import cn.garnera.small.reader.util.BookNavigator;
import cn.garnera.small.reader.widget.dialog.BookActionListener;

import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;

final class ShelfMenuListener implements BookActionListener {

	final ShelfBookLongClickListener parent;

	ShelfMenuListener(ShelfBookLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onItemSelected(int pos) {
		if (pos == 0) {
			com.umeng.analytics.MobclickAgent.onEvent(parent.adapter.context, "shelf_long_click_top");
			// Remove then insert at index 0 moves the book to the top: for example, pinning C in
			// [A, B, C] gives [C, A, B].
			parent.adapter.books.remove(parent.book);
			parent.adapter.books.add(0, parent.book);
			parent.book.click_time = System.currentTimeMillis();

			// 更新数据库
			BookDatabase.getInstance().update(parent.book);
			parent.adapter.notifyDataSetChanged();
		} else if (pos == 1) {
			com.umeng.analytics.MobclickAgent.onEvent(parent.adapter.context, "shelf_long_click_remove");
			// 本地书籍及正在下载任务的删除
			if (parent.book.isLocalBook()) {
				// Local books are deleted by name, which holds their file path; online books are
				// deleted by their book id.
				BookDatabase.getInstance().deleteByName(parent.book.book_name);
			} else {
				// The download is stopped only when one is running and its book name matches this
				// book's.
				if (AppContext.getInstance().isDownloading() && parent.book.book_name.equals(AppContext.getInstance().getDownloadingBookName())) {
					DownloadChapterService.stopDownload(parent.adapter.context);
				}
				BookDatabase.getInstance().deleteByBookId(parent.book.bookid);
			}

			de.greenrobot.event.EventBus.getDefault().post(new BookItem(BookEventType.REMOVE, parent.book));
		} else if (pos == 2) {
			com.umeng.analytics.MobclickAgent.onEvent(parent.adapter.context, "shelf_long_click_detail");
			BookNavigator.openBookDetail(parent.adapter.context, parent.book.bookid);
		}
	}
}
