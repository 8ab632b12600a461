/*
 * Pool-thread job that runs its task's blocking load, then posts the result, which may be null, to
 * the UI thread for delivery.
 */
package cn.garnera.lib.image;

import android.graphics.drawable.BitmapDrawable;

import cn.garnera.lib.appbase.ThreadUtils;

/**
 * 显示位图的具体实现
 */
final class LoadRunnable implements Runnable {
    final LoadTask task;

    LoadRunnable(LoadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        final BitmapDrawable drawable = task.loadBitmap();
        ThreadUtils.runOnUiThread(new DeliverRunnable(this, drawable));
    }
}
