/*
 * Carries a loading message to the main thread, where run shows it through the dialog's
 * showMessage.
 */
package cn.garnera.small.reader.widget.dialog;

final class ShowMessageRunnable
  implements Runnable
{
  final LoadingDialog dialog;
  final String message;

  ShowMessageRunnable(LoadingDialog dialog, String message)
  {
    this.dialog = dialog;
    this.message = message;
  }

  @Override
  public final void run()
  {
    this.dialog.showMessage(this.message);
  }
}
