/*
 * Submits a search when Enter is released in the input box, using the box's current text.
 */
package cn.garnera.small.reader.ui.content;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {

  final SearchFragment fragment;

  SearchKeyListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
      fragment.keyword = fragment.searchInput.getText().toString();
      fragment.resetSearch();
    }
    // Returning false leaves the key event to the view's normal handling.
    return false;
  }
}
