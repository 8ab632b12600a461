package cn.garnera.small.reader.ui.content;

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
    // The index is looked up in hotWords, so it matches only while no empty words were skipped.
    owner.fragment.keyword = owner.fragment.hotWords.get(index);
    owner.fragment.resetSearch();
  }
}
