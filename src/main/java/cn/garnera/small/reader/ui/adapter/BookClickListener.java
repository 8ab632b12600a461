package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.BookNavigator;

/**
 * Opens the detail page for the bound book's id.
 */
final class BookClickListener implements View.OnClickListener {
	final FoundAdapter owner;
	private BookInfoEntity book;

	public BookClickListener(FoundAdapter owner, BookInfoEntity book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onClick(View arg0) {
		BookNavigator.openBookDetail(owner.context, book.bookid);
	}
}
