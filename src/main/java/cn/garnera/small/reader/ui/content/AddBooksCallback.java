/*
 * Receives the recommended-books response requested from the empty shelf. On failure it shows a
 * network error toast and closes the loading dialog. On success it stores the books not yet in the
 * database and hands only those to AddBooksRunnable on the UI thread, which also closes the
 * dialog.
 */
package cn.garnera.small.reader.ui.content;

import android.widget.Toast;

import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.widget.dialog.LoadingDialog;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.RequestCallback;
import cn.garnera.lib.ui.toast.ToastUtil;

import java.util.ArrayList;

final class AddBooksCallback implements RequestCallback {
  final BookShelfFragment fragment;
  final LoadingDialog dialog;

  AddBooksCallback(BookShelfFragment fragment, LoadingDialog dialog) {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public final void onFailure() {
    ToastUtil.show(fragment.hostActivity, R.string.error_network_error, Toast.LENGTH_SHORT);
    dialog.close();
  }

  @Override
  public final void onSuccess(int i, Object result) {
    // The request was built from RecommendBooksTypeToken, so the result is cast to the list type
    // that token describes.
    ArrayList<BookInfoEntity> books = (ArrayList<BookInfoEntity>) result;
    ArrayList<BookInfoEntity> added = new ArrayList<BookInfoEntity>();

    // All inserts share one database transaction, and a book whose bookid is already stored is
    // skipped. For example, three received books with one already saved give two inserts and two
    // entries in added.
    BookDatabase.getInstance().beginTransaction();
    for (int j = 0; j < books.size(); j++) {
      if (!BookDatabase.getInstance().existsByBookId(books.get(j).bookid)) {
        BookDatabase.getInstance().insert(books.get(j));
        added.add(books.get(j));
      }
    }
    BookDatabase.getInstance().endTransaction();

    // Only the books stored here are passed on, so a skipped one does not appear on the shelf
    // twice.
    ThreadUtils.runOnUiThread(new AddBooksRunnable(this, added));
  }
}
