/*
 * Supplies the two search pages, hot words at position 0 and history at 1. Each page is inflated
 * only when the pager has no recycled view for it. Inflating a page also stores its views in the
 * fragment, where other code reaches them through those fields.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.widget.ListView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.ui.widget.RecyclingPagerAdapter;
import cn.garnera.small.reader.BookDatabase;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.widget.MyGroupGrid2;

final class SearchPagerAdapter extends RecyclingPagerAdapter {

  final SearchFragment fragment;

  SearchPagerAdapter(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    return position == 0 ? AppInfo.getString(R.string.hot_search) : AppInfo.getString(R.string.history_view);
  }

  @Override
  public final int getCount() {
    return 2;
  }

  @Override
  public final int getViewTypeCount() {
    return 2;
  }

  /**
   * Giving each position its own view type keeps the hot-word and history layouts apart when views
   * are recycled.
   */
  @Override
  public final int getItemViewType(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View contentView) {
    if (position == 0) {
      // Only a fresh inflate rebinds historyGrid. Hot words that arrived before this are shown now.
      if (contentView == null) {
        contentView = View.inflate(fragment.hostActivity, R.layout.page_hot_words, null);
        fragment.historyGrid = (MyGroupGrid2) contentView.findViewById(R.id.history_panel);
        new HotWordsCallback(fragment).onSuccess(0, new java.util.ArrayList<String>());
      }
    } else {
      if (contentView == null) {
        contentView = View.inflate(fragment.hostActivity, R.layout.page_search_history, null);
        // History is read from the database when this page is first inflated, and historyAdapter
        // stays null until then.
        fragment.history.addAll(BookDatabase.getInstance().getSearchHistory());
        fragment.historyListView = (ListView) contentView.findViewById(R.id.list_view);
        fragment.historyAdapter = new SearchHistoryAdapter(fragment);
        fragment.historyListView.setAdapter(fragment.historyAdapter);
      }
    }

    return contentView;
  }
}
