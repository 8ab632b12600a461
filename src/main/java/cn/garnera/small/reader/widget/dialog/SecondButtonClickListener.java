/*
 * Handles the second button the same way as the first: runs its listener, if set, then starts the
 * animated dismiss.
 */
package cn.garnera.small.reader.widget.dialog;

import android.view.View;

final class SecondButtonClickListener
  implements View.OnClickListener
{
  final BaseDialog dialog;

  SecondButtonClickListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.dialog.secondListener != null) {
      this.dialog.secondListener.onConfirm();
    }
    this.dialog.dismissWithAnimation();
  }
}
