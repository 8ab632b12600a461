/*
 * Draws TextView text justified, replacing the default rendering; the superclass draw is used only
 * while no layout exists. Line breaks come from the TextView's layout. Each line that is neither
 * the last line nor ends in a newline is drawn one character at a time, with the leftover width
 * spread evenly between characters; a leading indent of two spaces or two ideographic spaces is
 * drawn as a block first. All other lines are drawn whole.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();

        if (layout == null) {
            super.onDraw(canvas);
            return;
        }

        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        String text = getText().toString();
        // The first baseline is approximated as top padding plus text size rather than taken from
        // the layout.
        int height = (int) (getPaddingTop() + getTextSize());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int defaultLineSpacing = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // The line pitch is the distance between the first two baselines, or the font's
        // ascent-to-descent height when there is only one line. That value is then scaled by the
        // spacing multiplier and the extra spacing is added.
        int spacing = (int) ((layout.getLineCount() > 1 ? layout.getLineBaseline(1) - layout.getLineBaseline(0) : defaultLineSpacing)
                * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        String paragraphWhiteSpace = "  ";

        int lineStart;
        int lineEnd;
        for (int index = 0; index < layout.getLineCount(); ++index) {
            lineStart = layout.getLineStart(index);
            lineEnd = layout.getLineEnd(index);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // Holds the text length at this point, so the final line is the one whose end matches
            // it; further down it is reused as the gap count.
            int lastLineStart = getText().length();
            // Only lines that are neither the last line nor end with a line break get justified
            boolean need = line != null && line.length() != 0 && lineEnd != lastLineStart;
            boolean end = need && line.charAt(line.length() - 1) != 10;
            float whiteSpaces;
            if(end) {
                float x = getPaddingLeft();
                // Requires more than three characters, so at least one character follows the
                // two-space indent.
                boolean hasParagraphSpace = line.length() > paragraphWhiteSpace.length() + 1
                        && line.charAt(0) == paragraphWhiteSpace.charAt(0)
                        && line.charAt(1) == paragraphWhiteSpace.charAt(1);

                if(hasParagraphSpace) {
                    canvas.drawText(paragraphWhiteSpace, x, height, getPaint());
                    whiteSpaces = StaticLayout.getDesiredWidth(paragraphWhiteSpace, getPaint());
                    x += whiteSpaces;
                    // Skips the indent, which is drawn already.
                    line = line.substring(paragraphWhiteSpace.length());
                }

                // Gaps fall between characters, so there is one fewer gap than characters
                // remaining.
                lastLineStart = line.length() - 1;

                int start = 0;

                // The ideographic indent is checked on whatever text remains after an ASCII indent
                // has been stripped.
                if(line.length() > 2
                        &&( line.charAt(0) == '　' && line.charAt(1) == '　')) {
                    String delimiter = line.substring(start, start + 2);
                    whiteSpaces = StaticLayout.getDesiredWidth(delimiter, getPaint());
                    canvas.drawText(delimiter, x, height, getPaint());
                    x += whiteSpaces;
                    start = 2;
                    // The indent is drawn without gaps, so two fewer gaps share the width.
                    lastLineStart -= 2;
                }

                // Spread the remaining width evenly between the characters
                whiteSpaces = (getMeasuredWidth() - width - getPaddingLeft() - getPaddingRight())
                        / (float) lastLineStart;

                // Example: a line measuring 90 pixels in a 100-pixel content width with 10
                // characters gets 9 gaps of 10/9 pixel each, so the last character ends at the
                // right padding.
                for (; start < line.length(); ++start) {
                    String delimiter = String.valueOf(line.charAt(start));
                    float delimiterWidth = StaticLayout.getDesiredWidth(delimiter, getPaint());
                    canvas.drawText(delimiter, x, height, getPaint());
                    x += delimiterWidth + whiteSpaces;
                }

            } else {
                canvas.drawText(line, getPaddingLeft(), height, textPaint);
            }

            // Every line advances by the same fixed pitch, whether it was justified or drawn
            // whole.
            height += spacing;
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
