/*
 * Handles a tap on an action item by moving the check icon and closing the dialog, and holds back
 * the callback until the dialog is dismissed.
 */
package cn.garnera.small.reader.widget.dialog;

import android.view.View;
import android.widget.TextView;

final class ItemClickListener
  implements View.OnClickListener
{
  final BookActionDialog dialog;

  ItemClickListener(BookActionDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v)
  {
    // The icon moves only when an item was already checked and a different one is tapped; view ids
    // equal indexes in buttonContainer.
    if ((this.dialog.checkedIndex >= 0) && (v.getId() != this.dialog.checkedIndex)) {
      ((TextView)this.dialog.buttonContainer.getChildAt(this.dialog.checkedIndex)).setCompoundDrawables(null, null, null, null);

      ((TextView)this.dialog.buttonContainer.getChildAt(v.getId())).setCompoundDrawables(null, null, this.dialog.checkIcon, null);
    }

    int currentIndex = v.getId();
    // Replaces any earlier dismiss listener, so the tapped index is reported once the dialog has
    // actually closed.
    this.dialog.setOnDismissListener(new ItemDismissListener(this, currentIndex));
    this.dialog.dismissWithAnimation();
  }
}
