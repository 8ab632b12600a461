/*
 * Receives the index of the item tapped in an action dialog, after the dialog closes.
 */
package cn.garnera.small.reader.widget.dialog;

public abstract interface BookActionListener
{
  public abstract void onItemSelected(int position);
}
