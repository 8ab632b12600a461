/*
 * Finishes an animated dismiss: when the slide-out ends, it closes the dialog for real and clears
 * isDismissing so later dismissals can animate again.
 */
package cn.garnera.small.reader.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class DismissAnimationListener extends AnimatorListenerAdapter
{
  final BaseDialog dialog;

  DismissAnimationListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onAnimationEnd(Animator animation)
  {
    this.dialog.superDismiss();
    this.dialog.isDismissing = false;
  }
}
