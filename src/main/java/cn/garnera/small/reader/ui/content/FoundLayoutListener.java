/*
 * Starts one automatic pull-to-refresh after the discovery view is first laid out, then
 * unregisters itself.
 */
package cn.garnera.small.reader.ui.content;

import android.view.ViewTreeObserver;

final class FoundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final FoundFragment host;

    FoundLayoutListener(FoundFragment host) {
        this.host = host;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        this.host.refreshLayout.autoRefresh();

        // Removing the listener keeps later layout passes from starting another refresh. The
        // method is deprecated from API 16, hence the suppression.
        this.host.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }


}
