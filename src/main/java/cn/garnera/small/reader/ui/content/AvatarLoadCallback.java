/*
 * Wraps a bitmap loader's result so the avatar image is drawn as a round bitmap instead of the
 * square image it arrived as.
 */
package cn.garnera.small.reader.ui.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.garnera.lib.util.BitmapUtils;
import cn.garnera.lib.image.BitmapDisplayer;

final class AvatarLoadCallback implements BitmapDisplayer {

    final PersonalFragment host;
    
    AvatarLoadCallback(PersonalFragment host) {
        this.host = host;
    }

    /**
     * Called with the loaded bitmap; the stored host fragment is not used here.
     */
    @Override
    public final void display(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
    }

}
