/*
 * Tap handler on a book's type label that opens the list of books tagged with that type, using the
 * owner adapter's context.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.BookNavigator;

final class BookTypeClickListener implements View.OnClickListener {
	final FoundAdapter owner;
	final BookInfoEntity book;

	BookTypeClickListener(FoundAdapter owner, BookInfoEntity book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onClick(View arg0) {
		BookNavigator.openTagBooks(owner.context, book.type);
	}
}
