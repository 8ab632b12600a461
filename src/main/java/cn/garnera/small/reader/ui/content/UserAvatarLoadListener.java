/*
 * Image displayer for the user avatar: it rounds each loaded bitmap with BitmapUtils.round before
 * setting it on the ImageView.
 */
package cn.garnera.small.reader.ui.content;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.garnera.lib.image.BitmapDisplayer;
import cn.garnera.lib.util.BitmapUtils;

final class UserAvatarLoadListener implements BitmapDisplayer {

	final UserInfoFragment hostFragment;

	UserAvatarLoadListener(final UserInfoFragment hostFragment) {
		this.hostFragment = hostFragment;
	}

	@Override
	public final void display(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(BitmapUtils.round(bitmap));
	}
}
