/*
 * Tapping a history row starts a fresh search for that row's text: the entry at the captured
 * position becomes the keyword, and resetSearch drops old results and searches.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class HistoryItemClickListener implements View.OnClickListener {

  final SearchHistoryAdapter adapter;

  final int position;

  HistoryItemClickListener(SearchHistoryAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    adapter.fragment.keyword = adapter.fragment.history.get(position);
    adapter.fragment.resetSearch();
  }
}
