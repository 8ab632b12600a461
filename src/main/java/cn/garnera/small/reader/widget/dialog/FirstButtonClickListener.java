/*
 * Handles the first button: runs its listener, if any, then closes with the slide-out animation
 * whatever animateOnDismiss says.
 */
package cn.garnera.small.reader.widget.dialog;

import android.view.View;

final class FirstButtonClickListener implements View.OnClickListener {
  final BaseDialog dialog;

  FirstButtonClickListener(BaseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    if (this.dialog.firstListener != null) {
      this.dialog.firstListener.onConfirm();
    }

    this.dialog.dismissWithAnimation();
  }
}
