/*
 * Keeps a TextView's marquee running by always reporting it as focused and ignoring focus-loss
 * callbacks.
 */
package cn.garnera.small.reader.widget.tiny;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {


	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public boolean isFocused() {
		// TextView runs its marquee only while focused, so always returning true keeps the scroll
		// going.
		return true;
	}
	
	@Override
	
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Focus-loss events never reach TextView, so the marquee is not stopped by them.
		if(focused){
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		//重写此方法，使其获得焦点
		if(hasWindowFocus){
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}
	
}
