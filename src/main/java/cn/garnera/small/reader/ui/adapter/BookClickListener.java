/*
 * Tap handler for one book cover: it can log an analytics event, then opens that book's detail
 * screen by its id.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.BookNavigator;

final class BookClickListener implements View.OnClickListener {
	final FoundAdapter owner;
	private BookInfoEntity book;
	/** Analytics event sent on a tap, or null for none. */
	String clickEvent;

	public BookClickListener(FoundAdapter owner, BookInfoEntity book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onClick(View arg0) {
		// Only FoundAdapter's 3x2 row sets clickEvent, so taps from other rows only navigate.
		if (clickEvent != null) {
			com.umeng.analytics.MobclickAgent.onEvent(owner.context, clickEvent);
		}
		BookNavigator.openBookDetail(owner.context, book.bookid);
	}
}
