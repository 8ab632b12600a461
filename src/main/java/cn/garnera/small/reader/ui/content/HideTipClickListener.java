/*
 * Hides the update tip at once when the user taps it, instead of waiting for HideTipRunnable to
 * slide it out.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class HideTipClickListener implements View.OnClickListener {
  final BookShelfFragment fragment;

  HideTipClickListener(BookShelfFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    fragment.updateTipView.setVisibility(View.GONE);
  }
}
