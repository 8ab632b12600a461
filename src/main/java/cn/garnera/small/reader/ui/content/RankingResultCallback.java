/*
 * Applies the ranking response to RankingFragment. Success replaces the list contents and shows
 * flipper child 1, while failure keeps any old rankings; both end the pull-to-refresh.
 */
package cn.garnera.small.reader.ui.content;

import java.util.ArrayList;

import cn.garnera.lib.net.RequestCallback;
import cn.garnera.small.reader.entity.RankingEntity;

/** 排行结果回调 */
final class RankingResultCallback implements RequestCallback {
  final RankingFragment fragment;

  RankingResultCallback(RankingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSuccess(int resId, Object data) {
    ArrayList<RankingEntity> list = (ArrayList<RankingEntity>) data;
    fragment.rankings.clear();
    fragment.rankings.addAll(list);
    fragment.adapter.notifyDataSetChanged();
    if (fragment.flipper.getDisplayedChild() != 1) {
      fragment.flipper.setDisplayedChild(1);
    }
    fragment.refreshLayout.refreshComplete();
  }

  @Override
  public final void onFailure() {
    fragment.refreshLayout.refreshComplete();
    // Child 2 appears only when there is nothing to fall back on; with earlier rankings the list
    // stays visible.
    if (fragment.rankings.size() == 0) {
      fragment.flipper.setDisplayedChild(2);
    }
  }
}
