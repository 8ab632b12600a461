package cn.garnera.lib.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 位图显示器
 * <p>
 *
 */
public interface BitmapDisplayer {
    /**
     * This method decorates the appearance of the given image, and assigns it to the given image view.
     */
    void display(ImageView imageView, Bitmap bitmap);
}
