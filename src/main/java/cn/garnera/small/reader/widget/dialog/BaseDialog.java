/*
 * Builds a bottom-anchored dialog panel with an optional title, up to two buttons, and
 * slide-and-fade animations on show and dismiss. The constructor makes a full-window root layout
 * and, through the overridden setContentView, a vertical panel pinned to its bottom; onCreate then
 * installs root as the window content at screen width. Button texts and listeners are stored by
 * the setters and turned into views on the first show, so they must be set before it. Outside
 * taps, the buttons and dismiss all lead to dismissWithAnimation, whose animation listener
 * performs the real dismiss through superDismiss.
 */
package cn.garnera.small.reader.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.AppContext;
import cn.garnera.small.reader.R;

public class BaseDialog extends Dialog
{
  /**
   * The panel inside root. The title, the button row and subclass views are added to it as a
   * LinearLayout, so any view passed to setContentView must be a LinearLayout before those calls.
   */
  protected View content;
  protected Context context;
  /**
   * Read by root's click listener: when false, a tap outside the panel does nothing.
   */
  protected boolean cancelOnTouchOutside = true;
  /**
   * When false, dismiss closes at once through superDismiss.
   */
  protected boolean animateOnDismiss = true;
  protected RelativeLayout root;
  TextView titleView;
  DialogConfirmListener firstListener;
  DialogConfirmListener secondListener;
  private String firstText;
  String secondText;
  /**
   * Set while the slide-out runs, so repeated dismiss calls don't start it again; the animation
   * listener clears it.
   */
  boolean isDismissing = false;
  /**
   * Makes show build the button row only once across repeated shows.
   */
  boolean buttonsAdded = false;

  public BaseDialog(Context context)
  {
    super(context, R.style.TransparentDialogStyle);
    this.context = context;
    // root fills the window; its click listener treats any tap the panel doesn't consume as a tap
    // outside.
    this.root = new RelativeLayout(getContext());

    this.root.setOnClickListener(new OutsideClickListener(this));

    LinearLayout content = new LinearLayout(this.context);
    content.setOrientation(1);
    content.setBackgroundResource(R.color.bg_list);
    // Taps inside the panel must not reach root's outside-click listener.
    content.setClickable(true);

    // Goes through the override below, which adds the panel to root and stores it as content.
    setContentView(content);
  }

  private Button createButton() {
    Button btn = new Button(this.context);
    // Equal weight 1 gives each button the same share of the row.
    btn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
    btn.setGravity(17);
    btn.setTextColor(AppInfo.getColor(R.color.main_text_color));
    btn.setTextSize(1, 16.0F);
    btn.setBackgroundResource(R.drawable.sl_lvi);

    return btn;
  }

  private Button createSecondButton() {
    Button btn = createButton();
    btn.setText(this.secondText);
    btn.setOnClickListener(new SecondButtonClickListener(this));
    return btn;
  }

  private Button createFirstButton() {
    Button btn = createButton();
    btn.setText(this.firstText);
    btn.setOnClickListener(new FirstButtonClickListener(this));
    return btn;
  }

  public final void disableTouchOutsideCancel() {
    this.cancelOnTouchOutside = false;
  }

  public final void setFirstButton(int resId, DialogConfirmListener listener) {
    this.firstText = AppInfo.getString(resId);
    this.firstListener = listener;
  }

  /** The negative button is the first (left) one. */
  public final void setNegativeButton(int resId, DialogConfirmListener listener) {
    setFirstButton(resId, listener);
  }

  /** The positive button is the second (right) one. */
  public final void setPositiveButton(int resId, DialogConfirmListener listener) {
    setSecondButton(resId, listener);
  }

  /** A dialog with one button. */
  public final void setButton(int resId, DialogConfirmListener listener) {
    setFirstButton(resId, listener);
  }

  /** Locks the dialog against an outside tap: only its buttons close it. */
  public final void build() {
    disableTouchOutsideCancel();
  }

  /** Locks the dialog against the back key: only its buttons close it. */
  public final void setup() {
    setCancelable(false);
  }

  public final void disableAnimateOnDismiss() {
    this.animateOnDismiss = false;
  }

  public final void setSecondButton(int resId, DialogConfirmListener listener)
  {
    this.secondText = AppInfo.getString(resId);
    this.secondListener = listener;
  }

  public final void setTitleText(String title) {
    // The title row is built once and inserted at index 0 so it sits above views added earlier;
    // later calls only change the text.
    if (this.titleView == null) {
      LinearLayout titleLayout = new LinearLayout(this.context);
      titleLayout.setOrientation(1);

      this.titleView = new TextView(this.context);
      this.titleView.setGravity(131);

      this.titleView.setTextSize(1, 18.0F);
      this.titleView.setTextColor(AppInfo.getColor(R.color.white));
      this.titleView.setPadding(AppInfo.dpToPx(16), AppInfo.dpToPx(12), AppInfo.dpToPx(16), AppInfo.dpToPx(12));

      View divider = new View(this.context);
      divider.setLayoutParams(new LinearLayout.LayoutParams(-1, AppInfo.getDividerSize()));
      divider.setBackgroundResource(R.color.bg_list_divider);

      titleLayout.addView(this.titleView);
      titleLayout.addView(divider);
      titleLayout.setBackgroundResource(R.color.bg_title);

      ((LinearLayout)this.content).addView(titleLayout, 0);
    }

    this.titleView.setText(title);
  }

  public final void dismissWithAnimation() {
    // The isShowing check skips hidden dialogs, and the flag blocks a second animation while one
    // is running.
    if ((isShowing()) && (!this.isDismissing)) {
      // Slides the panel down to root's measured height, just below the bottom edge, over 250 ms;
      // the listener dismisses when this ends, after root's 200 ms fade.
      this.content.animate().y(this.root.getMeasuredHeight()).setDuration(250L).setInterpolator(new DecelerateInterpolator()).setListener(new DismissAnimationListener(this)).start();

      this.root.animate().alpha(0.0F).setDuration(200L).start();
      this.isDismissing = true;
    }
  }

  @Override
  public void dismiss()
  {
    if (this.animateOnDismiss) {
      dismissWithAnimation();
    } else {
      superDismiss();
    }
  }

  /**
   * The real dismiss, with no animation. The animation listener must call this rather than
   * dismiss, because dismiss would re-enter dismissWithAnimation, which does nothing while
   * isDismissing is set.
   */
  void superDismiss()
  {
    super.dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Calls the Dialog version directly, so root itself becomes the window content instead of
    // being added to itself.
    super.setContentView(this.root);

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // Stretches the window to the full screen width so the panel spans edge to edge.
    lp.width = AppInfo.getScreenWidth();
    getWindow().setAttributes(lp);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    setContentView(View.inflate(this.context, layoutResID, null));
  }

  @Override
  public void setContentView(View view)
  {
    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -2);
    // Pins the view to root's bottom edge, with full width and wrapped height.
    param.addRule(12, -1);
    this.root.addView(view, param);
    // Only the reference moves to the new view; the earlier view stays in root.
    this.content = view;
  }

  @Override
  public void setTitle(CharSequence title) {
    // A null title passes through as null text.
    setTitleText(title == null ? null : title.toString());
  }

  @Override
  public void setTitle(int resId) {
    setTitleText(AppInfo.getString(resId));
  }

  @Override
  public void show()
  {
    // The divider and button row are added on the first show only, when at least one button text
    // is set. With both, a vertical divider separates the buttons.
    if (!this.buttonsAdded && ((this.firstText != null) || (this.secondText != null)))
    {
      this.buttonsAdded = true;
      View buttonDivider = new View(this.context);
      buttonDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, AppInfo.getDividerSize()));
      buttonDivider.setBackgroundResource(R.color.bg_list_divider);

      ((LinearLayout)this.content).addView(buttonDivider);

      LinearLayout linearLayout = new LinearLayout(this.context);
      linearLayout.setOrientation(0);
      // Fixed 50 dp row height for the buttons.
      linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, AppInfo.dpToPx(50)));

      // With both texts, the first button goes left and the second right, separated by a vertical
      // divider one divider-size wide.
      if ((this.firstText != null) && (this.secondText != null))
      {
        Button first = createFirstButton();
        Button second = createSecondButton();

        View divider = new View(this.context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(AppInfo.getDividerSize(), -1));
        divider.setBackgroundResource(R.color.bg_list_divider);

        linearLayout.addView(first);
        linearLayout.addView(divider);
        linearLayout.addView(second);
      } else if (this.firstText != null) {
        linearLayout.addView(createFirstButton());
      } else if (this.secondText != null) {
        linearLayout.addView(createSecondButton());
      }

      ((LinearLayout)this.content).addView(linearLayout);
    }

    // On the first call, super.show runs onCreate, which attaches root before the animations
    // start.
    super.show();

    // Brings root back to full opacity, undoing the fade left by an earlier animated dismiss,
    // while the panel slides up with push_bottom_in.
    this.root.animate().alphaBy(0.0F).alpha(1.0F).setDuration(200L).start();

    this.content.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.push_bottom_in));
  }
}
