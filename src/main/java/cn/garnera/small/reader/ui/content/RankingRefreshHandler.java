package cn.garnera.small.reader.ui.content;

import in.srain.cube.views.ptr.d;

/** 下拉刷新 */
final class RankingRefreshHandler extends d {
  /**
   * Pull-to-refresh callback that reloads the rankings.
   */
  final RankingFragment fragment;

  RankingRefreshHandler(RankingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a() {
    fragment.loadRankings();
  }
}
