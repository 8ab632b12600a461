/*
 * Opens the detail page of one book from a theme's book list, using ThemeBookDetailAdapter's
 * context and the book id captured at bind time.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.BookNavigator;

final class ThemeBookClickListener implements View.OnClickListener {

	final ThemeBookDetailAdapter adapter;
	final BookInfoEntity book;

	ThemeBookClickListener(ThemeBookDetailAdapter adapter, BookInfoEntity book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		BookNavigator.openBookDetail(adapter.context, book.bookid);
	}
}
