package cn.garnera.lib.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Exists for the sole purpose of being thrown into the message queue
 * to be handled on the UI thread.
 */
final class DeliverRunnable implements Runnable {
    final BitmapDrawable drawable;
    final LoadRunnable parent;

    DeliverRunnable(LoadRunnable parent, BitmapDrawable drawable) {
        this.parent = parent;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        parent.task.deliver(drawable);
    }
}
