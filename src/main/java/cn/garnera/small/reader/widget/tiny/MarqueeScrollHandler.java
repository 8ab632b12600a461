/*
 * Runs the scroll loop for ScrollingTextView on message 0. Each message moves the owner's offset
 * and invalidates the view, then reschedules itself while the owner is attached.
 */
package cn.garnera.small.reader.widget.tiny;

import android.os.Handler;
import android.os.Message;

/**
 * Drives ScrollingTextView by moving its offset 1px every 30ms.
 */
final class MarqueeScrollHandler extends Handler {
	final ScrollingTextView owner;

	MarqueeScrollHandler(ScrollingTextView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 0:
			
			// The offset falls by 1px every 30ms. With a textWidth of 200, it reaches -206 after
			// 206 ticks (about 6.2s), resets to 0 and pauses for 500ms.
			if (Math.abs(owner.offset) > owner.textWidth + 5.0F) {
				owner.offset = 0.0F;
				owner.invalidate();
				
				// The detached flag stops the rescheduling, which ends the loop.
				if (!owner.detached)
					sendEmptyMessageDelayed(0, 500L);

			} else {
				
				owner.offset = owner.offset - 1.0F;
				
				owner.invalidate();
				
				if (!owner.detached)
					sendEmptyMessageDelayed(0, 30L);
			}
		}
		super.handleMessage(msg);
	}
}
