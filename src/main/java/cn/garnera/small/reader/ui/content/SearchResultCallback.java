/*
 * Applies one search page to SearchFragment and re-enables the input. initial marks a first-page
 * search, whose response ends the refresh and replaces results; a later page is appended.
 */
package cn.garnera.small.reader.ui.content;

import java.util.ArrayList;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.entity.BookInfoEntity;

final class SearchResultCallback implements RequestCallback {
  final SearchFragment fragment;
  final boolean initial;

  SearchResultCallback(SearchFragment fragment, boolean initial) {
    this.fragment = fragment;
    this.initial = initial;
  }

  @Override
  public final void onSuccess(int resId, Object data) {
    ArrayList<BookInfoEntity> list = (ArrayList<BookInfoEntity>) data;
    fragment.searchInput.setKeyListener(fragment.keyListener);
    if (initial) {
      fragment.refreshLayout.refreshComplete();
    }
    // The keyword is re-read from the box. If the box was cleared while loading, the response is
    // not displayed and the starting panel returns.
    fragment.keyword = fragment.searchInput.getText().toString();
    if (fragment.keyword.length() == 0) {
      if (fragment.flipper.getDisplayedChild() != 1) {
        fragment.flipper.setDisplayedChild(1);
      }
      fragment.resultList.showIdle();
    } else {
      if (initial) {
        fragment.results.clear();
        // An empty first page shows the no-result panel, child 4; otherwise the results panel,
        // child 3, is shown.
        if (list.size() == 0) {
          fragment.flipper.setDisplayedChild(4);
        } else if (fragment.flipper.getDisplayedChild() != 3) {
          fragment.flipper.setDisplayedChild(3);
        }
      }
      fragment.results.addAll(list);
      if (initial) {
        fragment.resultAdapter.notifyDataSetInvalidated();
      } else {
        fragment.resultAdapter.notifyDataSetChanged();
      }
      // A full page of 20 means more may follow. For example, 20 books on page 1 set page to 2 for
      // the next load, while 13 books show the end-of-list footer.
      if (list.size() == 20) {
        fragment.resultList.showIdle();
        fragment.page++;
      } else {
        fragment.resultList.showNoMore();
      }
    }
  }

  @Override
  public final void onFailure() {
    fragment.searchInput.setKeyListener(fragment.keyListener);
    if (initial) {
      fragment.refreshLayout.refreshComplete();
    }
    fragment.keyword = fragment.searchInput.getText().toString();
    if (fragment.keyword.length() == 0) {
      if (fragment.flipper.getDisplayedChild() != 1) {
        fragment.flipper.setDisplayedChild(1);
      }
    } else {
      fragment.resultList.showError();
      // Child 4 appears only if nothing was loaded; a failed later page keeps the earlier results
      // and shows an error footer.
      if (fragment.results.size() == 0) {
        fragment.flipper.setDisplayedChild(4);
      }
    }
  }
}
