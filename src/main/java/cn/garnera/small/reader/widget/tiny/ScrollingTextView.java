/*
 * Draws its text as a hand-driven marquee when the text is wider than the view.
 * MarqueeScrollHandler changes offset and calls invalidate, and onDraw paints the text at that x
 * offset. Scrolling starts 2s after attach and stops on detach. The package-private fields are
 * shared with the handler.
 */
package cn.garnera.small.reader.widget.tiny;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {
	

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * This value is compared with viewWidth to decide whether to scroll, and the handler uses it
	 * as the reset bound.
	 */
	float textWidth;
	private int viewWidth;
	private RectF viewRect = new RectF();
	private Handler scrollHandler = new MarqueeScrollHandler(this);
	private String text;
	
	/**
	 * The handler reads this flag before it reschedules.
	 */
	boolean detached;
	
	@Override
	protected void onAttachedToWindow() {
		detached = false;
		// Scrolling starts only for non-empty text that is wider than the view.
		if (!TextUtils.isEmpty(text)) {
			if (this.textWidth > viewWidth)
				scrollHandler.sendEmptyMessageDelayed(0, 2000);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		detached = true;
		// Removing the pending message stops the loop right away instead of waiting for one more
		// tick.
		if (scrollHandler.hasMessages(0)) {
			scrollHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The x at which the text is drawn; it is 0 or negative while scrolling.
	 */
	float offset;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(text)) {
			if (this.textWidth > viewWidth) {
				Paint.FontMetrics fm = getPaint().getFontMetrics();
				viewRect.set(0, 0, getWidth(), getHeight());
				
				// This centers the text vertically. For height 40, top -30 and bottom 8: 20 - 19 +
				// 30 gives y = 31.
				float y = viewRect.top + (viewRect.bottom - viewRect.top) / 2 - (fm.bottom - fm.top) / 2 - fm.top;
				
				// The text is drawn after super.onDraw, on top of whatever TextView drew.
				canvas.drawText(text, offset, y, getPaint());
			}
		}
	}
	
}
