/*
 * Delivers the index fixed at construction to the dialog's action listener when the dialog is
 * dismissed; with a null listener, nothing is reported.
 */
package cn.garnera.small.reader.widget.dialog;

import android.content.DialogInterface;

final class ItemDismissListener
  implements DialogInterface.OnDismissListener
{
  final ItemClickListener itemClickListener;
  final int position;

  ItemDismissListener(ItemClickListener itemClickListener, int position)
  {
    this.itemClickListener = itemClickListener;
    this.position = position;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    if (this.itemClickListener.dialog.listener != null)
      this.itemClickListener.dialog.listener.onItemSelected(this.position);
  }
}
