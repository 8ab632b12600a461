/*
 * Reads every saved book from BookDatabase on a background thread, then passes the list to
 * BooksLoadedRunnable on the UI thread. The database read stays off the UI thread, and shelf views
 * change only on the UI thread.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.lib.appbase.ThreadUtils;

import java.util.ArrayList;

final class LoadBooksRunnable implements Runnable {

  final BookShelfFragment fragment;

  LoadBooksRunnable(BookShelfFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    final ArrayList<BookInfoEntity> books = BookDatabase.getInstance().getAll();
    ThreadUtils.runOnUiThread(new BooksLoadedRunnable(this, books));
  }
}
