/*
 * Shows toasts built from string resources on the main thread, and keeps the toast made by create
 * so it can be cancelled. Both show methods build a ToastRunnable. They run it directly when
 * already on the main thread, and otherwise post it through MainHandler. The form without a
 * duration uses LENGTH_SHORT.
 */
package cn.garnera.lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

import cn.garnera.lib.appbase.MainHandler;
import cn.garnera.lib.appbase.ThreadUtils;

/**
 * Toast工具类 当界面被销毁时，Toast应当被关闭 请确保恰当地使用API
 * 
 * 
 */
public final class ToastUtil {
	
	/**
	 * Cancels the previous toast before replacing current, so at most one toast made by this
	 * method is live at a time. A null context returns null and leaves current as it was.
	 */
	public static Toast create(Context context) {
		if (context == null) {
			return null;
		}
		cancel();
		current = new Toast(context);
		return current;
	}
	
	public static void cancel() {
		if (current != null) {
			current.cancel();
		}
	}
	
	public static void showText(Context context, int textId) {
		if (context == null) {
			return;
		}
		String text = context.getString(textId);
		if (context == null) {
			return;
		}
		Runnable r = new ToastRunnable(context, text,
				Toast.LENGTH_SHORT, true);
		if (ThreadUtils.isMainThread()) {
			r.run();
		} else {
			MainHandler.runOnMainThread(r);
		}
	}
	
	public static void showTextForDuration(Context context,
			int textId, int duration) {
		if (context == null) {
			return;
		}
		String text = context.getString(textId);
		if (context == null) {
			return;
		}
		Runnable r = new ToastRunnable(context, text, duration, false);
		if (ThreadUtils.isMainThread()) {
			r.run();
		} else {
			MainHandler.runOnMainThread(r);
		}
	}
	
	public static Toast current;

	// The names the app calls these by.

	public static void show(Context context, int textId) {
		showText(context, textId);
	}

	public static void show(Context context, int textId, int duration) {
		showTextForDuration(context, textId, duration);
	}
	
}
