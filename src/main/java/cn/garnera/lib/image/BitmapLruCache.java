/*
 * Memory cache of decoded drawables whose capacity is weighed in bitmap bytes rather than entry
 * count, so the size given to the constructor is a byte budget.
 */
package cn.garnera.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, BitmapDrawable> {
    final ImageWorker worker;

    BitmapLruCache(ImageWorker worker, int size) {
        super(size);
        this.worker = worker;
    }

    @Override
    protected final int sizeOf(String key, BitmapDrawable drawable) {
        int v = 0;
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                // Picks the most accurate byte count the platform offers: allocated size on API
                // 19+, used size on 12+, else row bytes times height.
                if (Build.VERSION.SDK_INT >= 19) {
                    v = bitmap.getAllocationByteCount();
                } else if (Build.VERSION.SDK_INT >= 12) {
                    v = bitmap.getByteCount();
                } else {
                    v = bitmap.getRowBytes() * bitmap.getHeight();
                }
                // A bitmap that reports zero bytes still counts as 1, so no stored bitmap is free;
                // a null drawable or bitmap weighs 0.
                if (v == 0) {
                    v = 1;
                }
            }
        }
        return v;
    }
}
