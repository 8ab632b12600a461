/*
 * Object pool for ImageRequest: create makes blank requests, and reset returns a released request
 * to defaults (empty path, zero size, source type 0, memory cache on, no displayer or callback).
 */
package cn.garnera.lib.image;

import cn.garnera.lib.util.ObjectPool;

final class ImageRequestPoolFactory extends ObjectPool<ImageRequest> {
    @Override
    public final ImageRequest create() {
        return new ImageRequest();
    }

    @Override
    public final void reset(ImageRequest request) {
        request.path = "";
        request.reqWidth = 0;
        request.reqHeight = 0;
        request.sourceType = 0;
        request.extra = 0;

        request.useMemoryCache = true;
        request.displayer = null;
        request.callback = null;
    }
}
