package cn.garnera.lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast on the main thread and tracks it as ToastUtil.current. With replace set, the
 * toast shown before is cancelled first.
 */
final class ToastRunnable implements Runnable {
	final Context context;
	final String text;
	final int duration;
	final boolean replace;

	ToastRunnable(Context context, String text, int duration, boolean replace) {
		this.context = context;
		this.text = text;
		this.duration = duration;
		this.replace = replace;
	}

	public final void run() {
		// cancel runs before makeText, so current is replaced only after the previous toast is
		// cancelled.
		if (replace) {
			ToastUtil.cancel();
		}
		// Without replace, the previous toast keeps showing, but current no longer refers to it.
		ToastUtil.current = Toast.makeText(context, text, duration);
		ToastUtil.current.show();
	}
}
