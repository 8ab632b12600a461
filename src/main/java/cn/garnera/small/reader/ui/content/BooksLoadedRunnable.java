/*
 * Applies the books read by LoadBooksRunnable on the UI thread. A non-empty result fills the
 * shelf, shows the refresh layout, updates push tags and schedules an automatic refresh. An empty
 * result shows the empty page.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.small.reader.TouchZoneHelper;

import java.util.ArrayList;

final class BooksLoadedRunnable implements Runnable {
  final LoadBooksRunnable loader;
  final ArrayList books;

  BooksLoadedRunnable(LoadBooksRunnable loader, ArrayList books) {
    this.loader = loader;
    this.books = books;
  }

  @Override
  public final void run() {
    if (books.size() > 0) {
      loader.fragment.bookList.addAll(books);
      loader.fragment.shelfAdapter.notifyDataSetChanged();

      // 有书籍后，设置刷新可见
      loader.fragment.refreshLayout.setVisibility(View.VISIBLE);

      TouchZoneHelper.updatePushTags(loader.fragment.bookList);

      // The automatic refresh waits for a global layout listener, so it starts only once the views
      // have been laid out.
      loader.fragment.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ShelfLayoutListener(this));
    } else {
      // 如果没有书籍 显示空页面
      loader.fragment.emptyView.setVisibility(View.VISIBLE);
    }
  }
}
