package cn.garnera.small.reader.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A BaseDialog whose panel shows a given view above the button row.
 */
public final class ContentDialog extends BaseDialog
{
  public ContentDialog(Context context)
  {
    super(context);
  }

  @Override
  public void setContentView(View view)
  {
    // BaseDialog's constructor sets the panel itself; later views go into the panel.
    if (this.content == null)
      super.setContentView(view);
    else
      ((LinearLayout)this.content).addView(view);
  }

  /**
   * Hides the title's parent, so the whole title row collapses, since GONE takes no space. Without
   * a title view nothing changes.
   */
  public final void hideTitle() {
    if (this.titleView != null)
      ((View)this.titleView.getParent()).setVisibility(View.GONE);
  }

  /**
   * The positive button is the second one: both its label and its listener are cleared.
   */
  public final void hidePositiveButton() {
    this.secondText = null;
    this.secondListener = null;
  }
}
