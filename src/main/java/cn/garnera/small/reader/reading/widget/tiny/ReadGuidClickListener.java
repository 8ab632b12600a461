/*
 * On the first tap, fades the guide view out over one second and schedules its removal. The
 * tipVisible flag makes any later tap do nothing.
 */
package cn.garnera.small.reader.reading.widget.tiny;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class ReadGuidClickListener implements View.OnClickListener {

    final BookReadGuidView view;

    ReadGuidClickListener(BookReadGuidView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (view.tipVisible) {
            view.tipVisible = false;
            // Without fillAfter, the animation leaves the view opaque once it ends. That is why a
            // HideGuidRunnable is posted with the same 1000 ms delay, so the view goes GONE when
            // the fade completes.
            final AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            alphaAnim.setDuration(1000);
            view.startAnimation(alphaAnim);
            view.postDelayed(new HideGuidRunnable(view), 1000);
        }
    }
}
