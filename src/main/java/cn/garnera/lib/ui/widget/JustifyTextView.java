/*
 * Draws its text line by line itself, spreading each wrapped line across the view's width by
 * adding equal gaps between characters. It follows the TextView's own layout for line breaks and
 * line pitch, and draws with the TextView's paint in the current text color. The last line, empty
 * lines and lines that end in a newline are drawn without stretching.
 */
package cn.garnera.lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a layout there are no line breaks to follow yet, so the default drawing is used.
		Layout layout = this.getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		
		TextPaint paint = this.getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		String text = getText().toString();
		int y = (int) (getPaddingTop() + getTextSize());
		int justify;

		Paint.FontMetrics fm = paint.getFontMetrics();
		
		// Line pitch starts as the font height: an ascent of -20 and a descent of 5 give 25. With
		// two lines or more it becomes the distance between the first two baselines. Either value
		// is then scaled by the spacing multiplier and shifted by the spacing add.
		justify = (int) Math.ceil(fm.descent - fm.ascent);
		
		if (layout.getLineCount() > 1) {
			justify = layout.getLineBaseline(1) - layout.getLineBaseline(0);
		}
		justify = (int) (layout.getSpacingMultiplier() * justify + layout
				.getSpacingAdd());

		for (int index = 0; index < layout.getLineCount(); index++) {
			int lineStart = layout.getLineStart(index);
			int lineEnd = layout.getLineEnd(index);

			float bottomsize = StaticLayout
					.getDesiredWidth(text, lineStart, lineEnd, getPaint());
			String line = text.substring(lineStart, lineEnd);
			int length = this.getText().length();
			
			// Only lines that pass this test are stretched: a line that is not the text's last, is
			// not empty, and does not end in a newline.
			boolean needsLeadingBlank = lineEnd != length
					&& ((line != null) && (line.length() != 0))
					&& line.charAt(line.length() - 1) != '\n';
			if (needsLeadingBlank) {
				float drawPosX = getPaddingLeft();
				//如果第一个为空格
				boolean firstBlank = line.length() > 3
						&& line.charAt(0) == '\u0020'
						&& line.charAt(1) == '\u0020';
				if (firstBlank) {
					canvas.drawText("  ", getPaddingLeft(), y, getPaint());
					drawPosX += StaticLayout.getDesiredWidth("  ", getPaint());
					line = line.substring(2);
				}

				int firstChineseLen = line.length() - 1;
				int firstChineseIndex = 0;
				if (line.length() > 2 && line.charAt(0) == '\u3000'
						&& line.charAt(1) == '\u3000') {
					String substring = line.substring(0, 2);
					float chineseDesiredWidth = StaticLayout.getDesiredWidth(
							substring, getPaint());
					canvas.drawText(substring, drawPosX, y, getPaint());
					drawPosX += chineseDesiredWidth;
					firstChineseIndex = 2;
				}
				// Spare width is shared among the gaps. With a measured width of 300, paddings of
				// 10 and 10, a line width of 250 and 11 characters, the gap is 30 / 10 = 3 pixels
				// after each character. The line width here is measured before any leading spaces
				// are stripped.
				float masje = ((float) (getMeasuredWidth() - bottomsize
						- getPaddingLeft() - getPaddingRight()))
						/ firstChineseLen;

				for (int i = firstChineseIndex; i < line.length(); i++) {
					String c = String.valueOf(line.charAt(i));
					float cw = StaticLayout.getDesiredWidth(c, getPaint());
					canvas.drawText(c, drawPosX, y, getPaint());
					drawPosX += cw + masje;
				}
			} else {
				canvas.drawText(line, getPaddingLeft(), y, paint);
			}
			// Every line, stretched or not, moves down by the same pitch.
			y += justify;
		}// for
	}

}
