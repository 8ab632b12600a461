package cn.garnera.small.reader.ui.content;

import android.view.View;

/**
 * Closes the catalog screen (its title bar's back button).
 */
final class ClearClickListener implements View.OnClickListener {
  final SearchHost searchPage;

  ClearClickListener(SearchHost searchPage) {
    this.searchPage = searchPage;
  }

  @Override
  public final void onClick(View v) {
    searchPage.closeFragment();
  }
}
