package cn.garnera.small.reader.widget.tiny;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that will adjust it's text size to fit within the bounds of the
 * TextView. Useful when the length of text is not known at build time (ie
 * loaded from a database or from translations).
 * 
 * This TextView will only change it's text size to be smaller, as determined
 * by it's current size and the size of the text.
 * 
 * Anything more than no text wrapping could cause problems. Though you may
 * specify the TextView as a single line, the resulting Text field may be 
 * multiple lines. This cannot be forced.
 */
public class SizeAdjustingTextView extends TextView {
	// Attributes
	private boolean needsResize = false;
	private float lastTextSize = 0;
	private float minTextSize = 10;
	private float baseTextSize;
	private float spacingMultiplier = 1.0f;
	private float spacingAdd = 0.0f;
	private boolean sizeEnabled = true;
	
	/**
	 * Constructor simply delegates to the three-argument one.
	 */
	public SizeAdjustingTextView(final Context context,
			final AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	/**
	 * Constructor delegates to super and records the base text size.
	 */
	public SizeAdjustingTextView(final Context context,
			final AttributeSet attributeSet, final int defStyle) {
		super(context, attributeSet, defStyle);
		baseTextSize = getTextSize();
	}
	

	/**
	 * Measures the height of the text laid out at the given width and size.
	 * 
	 * @return the height of the resulting layout
	 */
	private int measureHeight(CharSequence text, TextPaint textPaint,
			int availableWidth, float textSize) {
		textPaint.setTextSize(textSize);
		@SuppressWarnings("deprecation")
		StaticLayout layout = new StaticLayout(text, textPaint, availableWidth,
				Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
		return layout.getHeight();
	}

	/**
	 * Shrinks the text 1px at a time until its laid-out height fits, never going below
	 * minTextSize; e.g. base 20px, min 10px tries 20, 19, ... 10.
	 */
	private void fitTextToBox(int availableWidth, int availableHeight) {
		
		
		CharSequence text = getText();

		// Empty text, a box not yet laid out, or a zero base size leaves the size unchanged.
		if (text == null || text.length() == 0 || availableHeight <= 0
				|| availableWidth <= 0 || baseTextSize == 0) {
			return;
		}
		
		
		// A copy of the paint, so trial sizes do not change the view's own paint.
		TextPaint textPaint = new TextPaint(getPaint());
		float targetTextSize = textPaint.getTextSize();
		int textHeight = measureHeight(text, textPaint, availableWidth,
				targetTextSize);

		while ((textHeight > availableHeight && targetTextSize > minTextSize)) {
			targetTextSize = Math.max(targetTextSize - 1, minTextSize);
			textHeight = measureHeight(text, textPaint, availableWidth,
					targetTextSize);
		}
		
		// May result in a text size we don't want, but then again, the 
		// text probably won't render nicely in this size
		// TextView doesn't have vertical align... this could be an issue
		
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
		setLineSpacing(spacingAdd, spacingMultiplier);
		needsResize = false;

	}

	/**
	 * Resize the text size with default width and height
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// the entire reason we have to do this dance is that the TextView
		// needs to be the size of the text for it to figure out how to draw
		// i think technically measure does this, but during draw the TextView
		// on't have any width or height assignments yet
		
		if (changed || needsResize) {
			// Available space excludes compound padding, so any drawables beside the text are left
			// out of the fit.
			fitTextToBox(right - left
					- getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top
					- getCompoundPaddingBottom() - getCompoundPaddingTop());
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Flag a resize when the size changes
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only flags a resize; the fit itself runs in the next onLayout.
		if (w != oldw || h != oldh) {
			needsResize = true;
		}
	}

	/**
	 * If the text changes, set the needsResize flag to recalculate the text
	 * size
	 */
	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		needsResize = true;
		// Since this view may be reused, it is good to reset the text size
		
		if (baseTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			lastTextSize = baseTextSize;
		}
	}

	/**
	 * Override the set text size to update our internal reference values
	 */
	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		baseTextSize = getTextSize();
	}

	/**
	 * Overrdie the set text size to update our internal reference values
	 */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		baseTextSize = getTextSize();
	}

	/**
	 * Override the set line spacing to update our internal reference values
	 */
	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		spacingMultiplier = mult;
		spacingAdd = add;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		
		// Before the first layout width and height are 0, so the fit returns early and waits for
		// onLayout.
		int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
		int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
		
		fitTextToBox(widthLimit, heightLimit);
	}

}
