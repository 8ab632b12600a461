/*
 * Shows a message in the dialog panel, wrapped in a scroll view when it would be taller than about
 * a third of the screen. The first setMessage call measures the text with a StaticLayout at the
 * message's text width and builds the view. Later calls only change the text, so the scroll
 * decision is made once, from the first message.
 */
package cn.garnera.small.reader.widget.dialog;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.R;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.small.reader.widget.JustifyTextView;

public final class UpdateDialog extends BaseDialog
{
  private TextView messageView;

  public UpdateDialog(Context context)
  {
    super(context);
  }

  public final void setMessage(int resId) {
    setMessage(AppInfo.getString(resId));
  }

  public final void setMessage(String message) {
    if (this.messageView == null) {
      this.messageView = new JustifyTextView(this.context);
      this.messageView.setGravity(131);

      this.messageView.setTextSize(1, 16.0F);
      this.messageView.setTextColor(AppInfo.getColor(R.color.main_text_color));
      this.messageView.setPadding(AppInfo.dpToPx(16), AppInfo.dpToPx(16), AppInfo.dpToPx(16), AppInfo.dpToPx(20));

      // Measure the message to decide whether it needs to scroll within a third of the screen height.
      TextView temView = this.messageView;
      // Screen width less the 16 dp padding on each side of the message view.
      int width = AppInfo.getScreenWidth() - AppInfo.dpToPx(32);
      // A third of the screen less the 16 dp top and 20 dp bottom padding.
      int height = AppInfo.getScreenHeight() / 3 - AppInfo.dpToPx(36);
      StaticLayout layout = new StaticLayout(message, temView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0F, ThreadUtils.dipToPx(temView.getContext(), 6), true);

      int lineCount = layout.getLineCount() - 1;
      int lineIndex = layout.getLineForVertical(height);
      int verticalPixels = layout.getLineBottom(lineIndex);
      int[] pageCount = new int[1];
      pageCount[0] = 0;
      if ((lineCount > 0) && (lineIndex > 0) && (verticalPixels > height)) {
        pageCount[0] = ((int)Math.ceil((double) lineCount / lineIndex));
      }
      else
        pageCount[0] = 1;
      // More than one page puts the message in a scroll view fixed at a third of the screen
      // height.
      if (pageCount[0] > 1)
      {
        ScrollView view = new ScrollView(this.context);
        view.addView(this.messageView);

        ((LinearLayout)this.content).addView(view, new RelativeLayout.LayoutParams(-1, AppInfo.getScreenHeight() / 3));
      }
      else {
        ((LinearLayout)this.content).addView(this.messageView);
      }
    }

    this.messageView.setText(message);
  }
}
