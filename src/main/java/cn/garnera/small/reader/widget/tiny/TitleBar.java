/*
 * Builds a horizontal title bar whose child 0 is the back control and whose child 1 is the title
 * text. Extra text or icon buttons are appended at the end. The title setters depend on
 * onFinishInflate having cached child 1.
 */
package cn.garnera.small.reader.widget.tiny;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garnera.lib.util.DisplayUtil;
import cn.garnera.small.reader.R;

public class TitleBar extends LinearLayout {
	
	@SuppressLint("NewApi")
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public final void setTitleText(String text) {
		titleView.setText(text);
	}
	
	/**
	 * The back control is found by position, not by id.
	 */
	public final void setBackClickListener(View.OnClickListener l) {
		getChildAt(0).setOnClickListener(l);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context) {
		super(context);
	}
	
	/**
	 * Set in onFinishInflate; it stays null for a bar built in code.
	 */
	private TextView titleView;
	/**
	 * This is null until addTextButton runs. Each call replaces the reference, and earlier buttons
	 * stay in the layout.
	 */
	private TextView actionButton;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) getChildAt(1);
	}
	
	public final void setTitle(int textRes) {
		titleView.setText(textRes);
	}

	public final TextView getActionButton() {
		return this.actionButton;
	}
	
	/**
	 * Adds a "save" labelled button in the base color, at 16dp text size with 5dp horizontal
	 * padding, and returns it.
	 */
	public final TextView addTextButton(View.OnClickListener l){
		actionButton = new TextView(getContext());
		actionButton.setText(R.string.btn_save);
		actionButton.setTextColor(getResources().getColor(R.color.base_color));
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 5dp at density
		// 1.5 gives 7.5, which becomes 8.
		int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getContext().getResources().getDisplayMetrics()) + 0.5);
		actionButton.setPadding(padding, 0, padding, 0);
		actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		actionButton.setBackgroundResource(R.drawable.bg_titlebar_btn);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setOnClickListener(l);
		// -2 is WRAP_CONTENT for the width; the height fills the bar.
		LayoutParams layoutParams = new LayoutParams(-2, LayoutParams.MATCH_PARENT);
		addView(actionButton, layoutParams);
		return actionButton;
	}
	
	public final ImageView addIconButton(int resId, View.OnClickListener l){
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(resId);
		imageView.setBackgroundResource(R.drawable.bg_titlebar_btn);
		imageView.setOnClickListener(l);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		// The icon button is a fixed 48dp wide and fills the height, and the image is centered
		// without scaling.
		addView(imageView, new LayoutParams(DisplayUtil.dip2px(getContext(), 48), LayoutParams.MATCH_PARENT));
		return imageView;
	}
	
}
