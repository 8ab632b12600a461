/*
 * Opens the detail page of the book captured when its BookListAdapter row was bound, using the
 * adapter's context and the book's id.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;

import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.util.BookNavigator;

final class BookListClickListener implements View.OnClickListener {
    
    final BookListAdapter adapter;
    final BookInfoEntity book;
    
    BookListClickListener(BookListAdapter adapter, BookInfoEntity book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        BookNavigator.openBookDetail(adapter.context, book.bookid);
    }
}
