/*
 * Shows a vertical list of text items in the dialog panel, where one item may carry a check icon,
 * and reports the tapped item's index to a listener. setItems builds each item with its index as
 * its view id, so the click listener can find it in buttonContainer. The selection reaches the
 * listener only after the dialog has finished dismissing.
 */
package cn.garnera.small.reader.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.R;

public final class BookActionDialog extends BaseDialog
{
  LinearLayout buttonContainer;
  BookActionListener listener;
  Drawable checkIcon;
  /**
   * Index of the item that shows the check icon; -1 means none.
   */
  int checkedIndex = -1;

  public BookActionDialog(Context context)
  {
    super(context);
  }

  public final void setItems(int resId, BookActionListener listener)
  {
    // The resource form never marks any item as checked.
    setItems(AppInfo.getStringArray(resId), -1, listener);
  }

  public final void setItems(String[] items, int checkedIndex, BookActionListener listener)
  {
    this.checkIcon = AppInfo.getDrawable(R.drawable.ic_checked_arrow);
    // setCompoundDrawables needs explicit bounds; this uses the icon's own size.
    this.checkIcon.setBounds(0, 0, this.checkIcon.getIntrinsicWidth(), this.checkIcon.getIntrinsicHeight());

    this.checkedIndex = checkedIndex;
    this.buttonContainer = new LinearLayout(this.context);
    this.buttonContainer.setOrientation(1);

    LinearLayout content = (LinearLayout)this.content;

    // One shared params object gives every item the same 48 dp height.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, AppInfo.dpToPx(48));
    int padding = AppInfo.getDimensionPixelSize(R.dimen.global_padding);

    for (int i = 0; i < items.length; i++) {
      TextView button = new TextView(this.context);
      button.setOnClickListener(new ItemClickListener(this));
      button.setTextSize(1, 16.0F);
      button.setTextColor(AppInfo.getColor(R.color.main_text_color));
      button.setLayoutParams(layoutParams);
      button.setGravity(16);
      button.setBackgroundResource(R.drawable.sl_lvi_l);
      button.setPadding(padding, 0, padding, 0);
      button.setText(items[i]);
      // The id equals the item's index in buttonContainer, which the click listener uses to find
      // and mark items.
      button.setId(i);

      if (i == checkedIndex) {
        button.setCompoundDrawables(null, null, this.checkIcon, null);
      }

      this.buttonContainer.addView(button);
    }

    content.addView(this.buttonContainer);

    this.listener = listener;
  }
}
