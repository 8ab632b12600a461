/*
 * Owns the two page bitmaps used by the animations, both sized to the current view. Each is
 * created in RGB_565 on first request. resize drops both when the size changes, so the next
 * request builds them at the new size.
 */
package cn.garnera.small.reader.page;

import android.graphics.Bitmap;

public final class PageBitmap {
    private int width;
    private int height;

    private final Bitmap[] bitmaps = new Bitmap[2];

    public PageBitmap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final Bitmap getBitmap(int no) {
        // Only 0 and 1 are valid; a negative index fails with ArrayIndexOutOfBoundsException
        // instead.
        if (no >= bitmaps.length) {
            throw new IllegalArgumentException();
        }

        if (bitmaps[no] == null) {
            try {
                bitmaps[no] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e1) {
                // Up to three attempts, with a garbage-collection request between them; a third
                // OutOfMemoryError reaches the caller.
                System.gc();

                try {
                    bitmaps[no] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    System.gc();

                    bitmaps[no] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                }
            }
        }

        return bitmaps[no];
    }

    public final void resize(int width, int height) {
        if ((this.width != width) || (this.height != height)) {
            this.width = width;
            this.height = height;

            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = null;
            }
        }
    }

    public final Bitmap getPage(int no) {
        return getBitmap(no);
    }
}
