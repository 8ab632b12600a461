/*
 * Closes the dialog with the slide-out when the area around the panel is tapped, unless outside
 * cancelling is turned off.
 */
package cn.garnera.small.reader.widget.dialog;

import android.view.View;

final class OutsideClickListener
  implements View.OnClickListener
{
  final BaseDialog dialog;

  OutsideClickListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.dialog.cancelOnTouchOutside)
      this.dialog.dismissWithAnimation();
  }
}
