package cn.garnera.lib.image;

import cn.garnera.lib.util.FileTextReader;
import cn.garnera.lib.util.ObjectPool;
import cn.garnera.lib.util.ProgressListener;

/**
 * 图像请求
 * <p>
 * 通过ImageLoader的静态方法display来渲染图像
 * <p>
 * <strong>示例</strong>
 * <pre class="prettyprint">
 * BitmapDisplayer displayer = new RoundBitmapDisplayer();
 * ImageRequest request = ImageRequest.obtain(
 *     &quot;/mnt/sdcard/Pictures/example.jpg&quot;, 64, 64
 * );
 * request.setDisplayer(displayer);
 * ImageLoader.display(request, *some imageview*);
 * </pre>
 * <p>
 * 缓存key为：FileTextReader.toKey(mPath + "&" + mReqWidth + "&" + mReqHeight)
 * <p>
 *
 */
public final class ImageRequest {

    /**
     * Requests are pooled; after recycle a request must not be used again, since it may be handed
     * out anew.
     */
    private static ObjectPool<ImageRequest> pool = new ImageRequestPoolFactory();

    String path;
    int reqWidth;
    int reqHeight;

    // 0: image file (disk cache, downloaded if missing), 2: installed app icon, 3: APK file icon
    int sourceType = 1;
    int extra = 0;
    boolean useMemoryCache = true;

    BitmapDisplayer displayer;
    ProgressListener callback;
    private DisplayConfig config;

    protected ImageRequest() {

    }

    /**
     * 通过工厂获得一条图像请求
     * @param path 图像路径
     * @param reqWidth 期望宽
     * @param reqHeight 期望高
     * @return 图像请求
     */
    public static ImageRequest obtain(String path, int reqWidth, int reqHeight) {
        ImageRequest request = pool.acquire();
        request.path = path;
        request.sourceType = 0;
        request.reqWidth = reqWidth;
        request.reqHeight = reqHeight;
        return request;
    }

    /**
     * 释放图像请求
     */
    public final void recycle() {
        pool.release(this);
    }

    /**
     * 设置位图显示器
     * @param displayer 显示器
     */
    public final void setDisplayer(BitmapDisplayer displayer) {
        this.displayer = displayer;
    }

    /**
     * 判断和参数是否相同
     * @param request 请求
     * @return true，相同；false，否则返回false
     */
    public final boolean isSameRequest(ImageRequest request) {
        boolean result = false;

        // For files, the size and type must match as well; other sources compare only the path.
        if (sourceType == 0) {
            if (request.reqHeight == reqHeight && request.reqWidth == reqWidth
                    && request.sourceType == sourceType && request.path != null) {
                result = request.path.equals(path);
            }
        } else {
            if (request.path != null) {
                result = request.path.equals(path);
            }
        }
        return result;
    }

    /**
     * 获得位图显示器
     * @return 位图显示器
     */
    public final BitmapDisplayer getDisplayer() {
        return displayer;
    }

    public final ProgressListener getCallback() {
        return callback;
    }

    public final DisplayConfig getConfig() {
        return config;
    }

    /**
     * 是否支持内存缓存
     * @return true，支持内存缓存；false，否则返回false
     */
    public final boolean isUseMemoryCache() {
        return useMemoryCache;
    }

    /**
     * 获得图像路径
     * @return 图像路径
     */
    public final String getPath() {
        return path;
    }

    /**
     * 获得期望宽
     * @return 期望宽
     */
    public final int getReqWidth() {
        return reqWidth;
    }

    /**
     * 获得期望高
     * @return 期望高
     */
    public final int getReqHeight() {
        return reqHeight;
    }

    /**
     * 获得源类型
     * @return 源类型
     */
    public final int getSourceType() {
        return sourceType;
    }

    /**
     * 获得缓存Key
     * @return 缓存key
     */
    public final String getCacheKey() {
        // Includes the size, e.g. "a.jpg&64&64", so each requested size is cached on its own.
        return FileTextReader.toKey(path + "&" + reqWidth + "&" + reqHeight);
    }
}
