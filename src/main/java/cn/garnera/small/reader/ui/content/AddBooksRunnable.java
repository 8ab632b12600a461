/*
 * Applies the newly stored recommended books to the shelf on the UI thread, closes the loading
 * dialog, and swaps the empty page for the refresh layout.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import java.util.ArrayList;

final class AddBooksRunnable implements Runnable {
  final AddBooksCallback callback;
  final ArrayList books;

  AddBooksRunnable(AddBooksCallback callback, ArrayList books) {
    this.callback = callback;
    this.books = books;
  }

  @Override
  public final void run() {
    // The adapter was built around bookList, so it is notified right after the add.
    callback.fragment.bookList.addAll(books);
    callback.fragment.shelfAdapter.notifyDataSetChanged();
    callback.dialog.close();

    callback.fragment.refreshLayout.setVisibility(View.VISIBLE);
    callback.fragment.emptyView.setVisibility(View.GONE);
  }
}
