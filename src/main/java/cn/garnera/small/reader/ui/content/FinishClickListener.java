/*
 * Click handler for the ranking title bar that finishes the fragment's host activity, which closes
 * the ranking screen.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

/** 返回键 */
final class FinishClickListener implements View.OnClickListener {
  final RankingFragment fragment;

  FinishClickListener(RankingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    fragment.hostActivity.finish();
  }
}
