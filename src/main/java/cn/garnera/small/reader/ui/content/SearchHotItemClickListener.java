/*
 * Tapping a suggestion logs an analytics event, makes that suggestion the keyword and starts a
 * fresh search through resetSearch, which also writes it into the input box.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.widget.AdapterView;

/** 热词表列表点击 */
final class SearchHotItemClickListener implements AdapterView.OnItemClickListener {
  final SearchFragment fragment;

  SearchHotItemClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    com.umeng.analytics.MobclickAgent.onEvent(fragment.hostActivity, "search_hot_click");
    fragment.keyword = fragment.suggestions.get(position);
    fragment.resetSearch();
  }
}
