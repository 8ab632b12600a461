/*
 * Shows a spinner with a message in the dialog panel. Its constructor turns off outside-tap
 * cancelling and the dismiss animation, so dismiss closes at once. close and setMessage may be
 * called from any thread: on a background thread they post their work to UiHandler. showMessage
 * builds the message row on its first call and only updates the text after that.
 */
package cn.garnera.small.reader.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.lib.appbase.UiHandler;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.widget.JustifyTextView;

public final class LoadingDialog extends BaseDialog
{
  private TextView messageView;

  public LoadingDialog(Context context)
  {
    super(context);
    this.cancelOnTouchOutside = false;
    this.animateOnDismiss = false;
  }

  /**
   * Touches views, so it must run on the main thread; setMessage routes here.
   */
  final void showMessage(String message) {
    if (this.messageView == null) {
      LinearLayout container = new LinearLayout(this.context);
      container.setOrientation(0);
      container.setPadding(AppInfo.dpToPx(16), AppInfo.dpToPx(16), AppInfo.dpToPx(16), AppInfo.dpToPx(20));
      container.setGravity(16);

      ProgressBar progressBar = new ProgressBar(this.context);
      progressBar.setProgressDrawable(AppInfo.getDrawable(R.drawable.ic_loading));

      // Right padding keeps a gap between the spinner and the message.
      progressBar.setPadding(0, 0, AppInfo.dpToPx(16), 0);

      container.addView(progressBar);

      this.messageView = new JustifyTextView(this.context);
      this.messageView.setTextColor(AppInfo.getColor(R.color.main_text_color));
      this.messageView.setGravity(131);

      this.messageView.setTextSize(1, 16.0F);
      this.messageView.setTextColor(AppInfo.getColor(R.color.main_text_color));

      container.addView(this.messageView);

      ((LinearLayout)this.content).addView(container);
    }

    this.messageView.setText(message);
  }

  /** The cancel button closes the dialog; callers watch isShowing to stop their work. */
  public final void setCancelButton(int resId, DialogConfirmListener listener) {
    // Stored as the first button, so it is shown only if set before the first show.
    setFirstButton(resId, listener);
  }

  /** Closes at once, from any thread. */
  public final void close() {
    // Off the main thread the dismiss is posted, so it happens later, not before close returns.
    if (ThreadUtils.isMainThread())
      dismiss();
    else
      UiHandler.post(new Runnable() {
        @Override
        public void run() {
          dismiss();
        }
      });
  }

  public final void setMessage(String message) {
    // Same thread rule as close; ShowMessageRunnable carries the message over to the main thread.
    if (ThreadUtils.isMainThread())
      showMessage(message);
    else
      UiHandler.post(new ShowMessageRunnable(this, message));
  }
}
