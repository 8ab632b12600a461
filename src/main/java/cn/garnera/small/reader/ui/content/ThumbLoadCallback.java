/*
 * Draws a loaded user thumbnail as a round bitmap on the personal page after a QQ login.
 */
package cn.garnera.small.reader.ui.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.garnera.lib.util.BitmapUtils;
import cn.garnera.lib.image.BitmapDisplayer;

final class ThumbLoadCallback implements BitmapDisplayer {

    final PersonalFragment host;
    
    ThumbLoadCallback(PersonalFragment host) {
        this.host = host;
    }

    /**
     * Called with the loaded bitmap; the host fragment field is not used.
     */
    @Override
    public final void display(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
    }

}
