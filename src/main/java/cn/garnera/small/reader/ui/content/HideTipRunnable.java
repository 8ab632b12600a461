/*
 * Slides the update tip up by its measured height over 500 ms, moving it out of view.
 * UpdateCallback posts this two seconds after showing the tip.
 */
package cn.garnera.small.reader.ui.content;

final class HideTipRunnable implements Runnable {
  final UpdateCallback callback;

  HideTipRunnable(UpdateCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void run() {
    callback.fragment.updateTipView.animate().y(-callback.fragment.updateTipView.getMeasuredHeight()).setDuration(500L).start();
  }
}
