/*
 * Callback run when a dialog button is pressed, before the dialog starts dismissing.
 */
package cn.garnera.small.reader.widget.dialog;

public abstract interface DialogConfirmListener
{
  public abstract void onConfirm();
}
