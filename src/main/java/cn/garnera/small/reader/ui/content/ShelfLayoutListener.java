/*
 * On the first global layout after books load, starts pull-to-refresh so chapter updates are
 * checked right away. It then removes itself, so this happens only once.
 */
package cn.garnera.small.reader.ui.content;

import android.view.ViewTreeObserver;

final class ShelfLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final BooksLoadedRunnable runnable;

  ShelfLayoutListener(BooksLoadedRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public final void onGlobalLayout() {
    runnable.loader.fragment.refreshLayout.autoRefresh();
    runnable.loader.fragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
