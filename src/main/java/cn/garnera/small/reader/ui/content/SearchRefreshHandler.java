package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.d;

/** 下拉刷新处理 */
final class SearchRefreshHandler extends d {
  /**
   * Pull-to-refresh restarts the search at page 1.
   */
  final SearchFragment fragment;

  SearchRefreshHandler(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a() {
    fragment.doSearch(true);
  }
}
