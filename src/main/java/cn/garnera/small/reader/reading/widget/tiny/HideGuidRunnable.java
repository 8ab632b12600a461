/*
 * Hides the guide view once its fade-out has finished; ReadGuidClickListener posts it after the
 * fade.
 */
package cn.garnera.small.reader.reading.widget.tiny;

import android.view.View;

final class HideGuidRunnable implements Runnable {

    final BookReadGuidView view;

    HideGuidRunnable(BookReadGuidView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // GONE keeps the view hidden after the animation ends and stops it from taking further
        // taps.
        view.setVisibility(View.GONE);
    }
}
