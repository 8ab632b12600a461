/*
 * Stores detached views for RecyclingPagerAdapter to reuse, in one SparseArray per view type keyed
 * by position. addScrapView files a view, and getScrapView hands one back, preferring a view from
 * the same position. moveToScrap pushes the active views into scrap and then trims each scrap
 * array. setViewTypeCount must run before any of these, since it creates the arrays.
 */
package cn.garnera.lib.ui.widget;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;

public final class ViewRecycler {

    public ViewRecycler() {
        this.activeViews = new View[0];
        this.activeViewPositions = new int[0];
    }

    /**
     * Prefers the view filed under the same position, and otherwise takes the one with the highest
     * key, since SparseArray keeps its keys sorted. With keys 2, 5 and 9, position 5 returns the
     * view at 5 and position 4 returns the view at 9. Either way the returned view leaves the
     * scrap, and an empty scrap gives null.
     */
    private static View retrieveFromScrap(SparseArray<View> viewBin,
            int position) {
        int size = viewBin.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = viewBin.keyAt(i);
                View view = viewBin.get(key);
                if (key == position) {
                    viewBin.remove(key);
                    return view;
                }
            }
            int index = size - 1;
            View result = viewBin.valueAt(index);
            viewBin.remove(viewBin.keyAt(index));
            return result;
        }
        return null;
    }

    final View getScrapView(int position, int type) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(singleTypeViews, position);
        } else {
            // A type out of range yields null, so getView gets no view to reuse.
            if ((type >= 0) && (type < scrapViews.length)) {
                return retrieveFromScrap(scrapViews[type], position);
            } else {
                return null;
            }
        }
    }

    @SuppressLint("NewApi")
    final void moveToScrap() {
        View[] activeViews = this.activeViews;
        int[] activeViewPositions = this.activeViewPositions;

        final boolean multiple = (viewTypeCount > 1);
        SparseArray<View> current = singleTypeViews;

        for (int i = activeViews.length - 1; i >= 0; i--) {
            View view = activeViews[i];
            if (view != null) {
                int position = activeViewPositions[i];

                activeViews[i] = null;
                activeViewPositions[i] = -1;

                if (position >= 0) {
                    if (multiple) {
                        current = scrapViews[position];
                    }
                    current.put(i, view);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        // Trims each scrap array to no more entries than there are active slots, dropping the
        // highest keys first. For example, size 5 with length 2 removes the entries at indices 4,
        // 3 and 2. With the zero-length arrays set in the constructor, every scrap array is
        // emptied.
        final int length = activeViews.length;
        final int count = viewTypeCount;
        final SparseArray<View>[] recycler = scrapViews;
        for (int i = 0; i < count; i++) {
            final SparseArray<View> scrap = recycler[i];
            final int size = scrap.size();
            final int slop = size - length;
            for (int j = size - 1, c = 0; c < slop; j--, c++) {
                scrap.remove(scrap.keyAt(j));
            }
        }
    }

    public final void setViewTypeCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // New arrays replace the old ones, so any views filed earlier are dropped.
        @SuppressWarnings("unchecked")
        SparseArray<View>[] scrapViews = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = count;
        // Index 0 also serves as the single-type store, so both paths see the same views.
        this.singleTypeViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    private View[]                  activeViews;
    private int[]                   activeViewPositions;

    private SparseArray<View>[]     scrapViews;
    private int                     viewTypeCount;
    private SparseArray<View> singleTypeViews;

    @SuppressLint("NewApi")
    final void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            singleTypeViews.put(position, scrap);
        } else {
            scrapViews[viewType].put(position, scrap);
        }
        // setAccessibilityDelegate exists from API 14 on; clearing it drops any delegate the view
        // carried before it was scrapped.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            scrap.setAccessibilityDelegate(null);
        }
    }

}
