/*
 * Caches findViewById results by id in a SparseArray kept as the view's tag, so that tag must be
 * unused or already this cache.
 */
package cn.garnera.lib.util;

import android.util.SparseArray;
import android.view.View;

public final class ViewFinder {
    public static <T extends View> T findCachedView(final View view, final int viewId) {
        SparseArray<View> viewCache = (SparseArray<View>) view.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            view.setTag(viewCache);
        }
        View v = viewCache.get(viewId);
        // A view that is not found caches null, so it is looked up again on the next call.
        if (v == null) {
            v = view.findViewById(viewId);
            viewCache.put(viewId, v);
        }
        return (T) v;
    }
}
