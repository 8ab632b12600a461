/*
 * Opens the detail page for one book in a ranking row, using the adapter's context and the book id
 * captured when the slot was bound.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.BookNavigator;

final class RankingBookClickListener implements View.OnClickListener {

	final RankingAdapter adapter;
	private BookInfoEntity book;

	public RankingBookClickListener(RankingAdapter adapter, BookInfoEntity book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		BookNavigator.openBookDetail(adapter.context, book.bookid);
	}
}
