/*
 * Applies the chapter-update response from RefreshListener. Each shelf book whose bookid appears
 * in the map gets its latest chapter, update date and status copied, and is saved within one
 * database transaction. A book whose non-null chapter has changed is marked as new. While the
 * activity is alive, a tip with the count slides in, HideTipRunnable is scheduled, the adapter is
 * refreshed and the refresh indicator ends.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.entity.BookUpdateInfo;
import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.net.RequestCallback;

import java.util.HashMap;

final class UpdateCallback implements RequestCallback {

  final BookShelfFragment fragment;

  UpdateCallback(BookShelfFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onFailure() {
    fragment.refreshLayout.refreshComplete();
    // Clearing updating lets the next pull send a new request.
    fragment.updating = false;
  }

  @Override
  public final void onSuccess(int responseCode, Object result) {
    HashMap<String, BookUpdateInfo> ids = (HashMap<String, BookUpdateInfo>) result;
    int updateCount = 0;

    BookDatabase.getInstance().beginTransaction();
    for (int i = 0; i < fragment.bookList.size(); i++) {
      BookInfoEntity book = fragment.bookList.get(i);
      BookUpdateInfo bi = ids.get(book.bookid);

      if (bi != null) {
        // A book counts as updated only when the server's chapter is non-null and differs from the
        // stored one. For example, two books with new chapters and one unchanged give an
        // updateCount of 2.
        if (bi.lastChapter != null && !bi.lastChapter.equals(book.lastChapter)) {
          book.shownew = true;
          updateCount++;
        }

        // These fields are copied even when the chapter is unchanged, so a new status or date is
        // still saved.
        book.lastChapter = bi.lastChapter;
        book.update_date = bi.update_date;
        book.status = bi.status;

        BookDatabase.getInstance().update(book);
      }
    }
    BookDatabase.getInstance().endTransaction();

    // The view work, including clearing updating, happens only while the activity exists and is
    // not finishing.
    if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
      if (updateCount > 0) {
        fragment.updateTipView.setText(AppInfo.getFormattedString(R.string.book_shelf_update_tip, updateCount));
      } else {
        fragment.updateTipView.setText(R.string.book_shelf_update_no_book);
      }

      fragment.updateTipView.setVisibility(View.VISIBLE);
      // The tip starts one height above its place and slides down to y 0 over 500 ms.
      fragment.updateTipView.setY(-fragment.updateTipView.getMeasuredHeight());
      fragment.updateTipView.animate().y(0.0F).setDuration(500L).start();

      ThreadUtils.runOnUiThreadDelayed(new HideTipRunnable(this), 2000L);

      fragment.shelfAdapter.notifyDataSetChanged();
      fragment.refreshLayout.refreshComplete();
      fragment.updating = false;
    }
  }
}
