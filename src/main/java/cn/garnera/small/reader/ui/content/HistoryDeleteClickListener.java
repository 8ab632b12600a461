/*
 * Deletes one search-history row. It logs an analytics event and removes the entry from the
 * database and from the fragment's history list, then installs a fresh adapter so the list
 * redraws.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

import cn.garnera.small.reader.BookDatabase;

final class HistoryDeleteClickListener implements View.OnClickListener {

  final SearchHistoryAdapter adapter;

  final int position;

  HistoryDeleteClickListener(SearchHistoryAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    com.umeng.analytics.MobclickAgent.onEvent(adapter.fragment.hostActivity, "search_history_click");
    BookDatabase.getInstance().deleteSearchHistory(adapter.fragment.history.get(position));
    adapter.fragment.history.remove(position);
    // A new adapter makes every row rebind its listeners, whose captured positions shifted after
    // the removal.
    adapter.fragment.historyAdapter = new SearchHistoryAdapter(adapter.fragment);
    adapter.fragment.historyListView.setAdapter(adapter.fragment.historyAdapter);
  }
}
