/*
 * Pull-to-refresh handler for the ranking list. A pull reloads rankings, and the fragment's load
 * path or its result callback ends the refresh.
 */
package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新 */
final class RankingRefreshHandler extends PtrDefaultHandler {
  final RankingFragment fragment;

  RankingRefreshHandler(RankingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onRefreshBegin(PtrFrameLayout frame) {
    fragment.loadRankings();
  }
}
