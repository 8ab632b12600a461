/*
 * Pull-to-refresh on the results reruns the current keyword from page 1 without clearing results
 * first; the old results stay until the response replaces them.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新处理 */
final class SearchRefreshHandler extends PtrDefaultHandler {
  final SearchFragment fragment;

  SearchRefreshHandler(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onRefreshBegin(PtrFrameLayout frame) {
    fragment.doSearch(true);
  }
}
