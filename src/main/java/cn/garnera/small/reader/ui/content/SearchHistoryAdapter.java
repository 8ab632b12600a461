/*
 * Lists the fragment's search history, one row per entry with its text and a delete button.
 * getCount reads fragment.history live, so after a change the list needs only a notify or a new
 * adapter.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.util.ViewFinder;
import cn.garnera.small.reader.R;

final class SearchHistoryAdapter extends BaseAdapter {
  final SearchFragment fragment;

  SearchHistoryAdapter(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final int getCount() {
    return fragment.history.size();
  }

  /**
   * Rows are not reached through getItem; their clicks go to listeners bound in getView.
   */
  @Override
  public final Object getItem(int position) {
    return null;
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(fragment.hostActivity, R.layout.item_search_history, null);
    }
    TextView textView = (TextView) ViewFinder.findCachedView(convertView, R.id.text);
    ImageView imageView = (ImageView) ViewFinder.findCachedView(convertView, R.id.delete_button);
    textView.setText(fragment.history.get(position));
    // Both listeners capture this position, which goes stale once an earlier entry is removed; the
    // delete listener swaps in a new adapter so every row is rebound.
    imageView.setOnClickListener(new HistoryDeleteClickListener(this, position));
    convertView.setOnClickListener(new HistoryItemClickListener(this, position));
    return convertView;
  }
}
