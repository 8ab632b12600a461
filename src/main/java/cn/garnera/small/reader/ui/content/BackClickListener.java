/*
 * Finishes the host activity when the title bar's back button is clicked, which leaves the local
 * import screen without importing anything.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

  final LocalBookFragment activity;

  BackClickListener(LocalBookFragment activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.hostActivity.finish();
  }
}
