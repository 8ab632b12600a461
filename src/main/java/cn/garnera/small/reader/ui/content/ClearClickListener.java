package cn.garnera.small.reader.ui.content;

import android.view.View;

/**
 * Restarts the search on the given host.
 */
final class ClearClickListener implements View.OnClickListener {
  final SearchHost searchPage;

  ClearClickListener(SearchHost searchPage) {
    this.searchPage = searchPage;
  }

  @Override
  public final void onClick(View v) {
    searchPage.resetSearch();
  }
}
