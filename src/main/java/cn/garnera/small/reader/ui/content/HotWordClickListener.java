package cn.garnera.small.reader.ui.content;

import android.widget.TextView;

import cn.garnera.small.reader.widget.OnTagClickListener;

/**
 * Searches the hot word whose index the grid reports.
 */
final class HotWordClickListener implements OnTagClickListener {
  final HotWordsCallback owner;

  HotWordClickListener(HotWordsCallback owner) {
    this.owner = owner;
  }

  @Override
  public final void onTagClick(int index) {
    // The grid has no tag for empty words, so the word is the tapped tag's own text.
    owner.fragment.keyword = ((TextView) owner.fragment.historyGrid.getChildAt(index)).getText().toString();
    owner.fragment.resetSearch();
  }
}
