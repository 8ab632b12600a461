/*
 * Gives ViewPager pages view recycling in the way a list adapter does. Destroyed pages go into a
 * ViewRecycler filed by view type and position. instantiateItem then offers one of them back to
 * getView as convertView. Subclasses supply getView and may override the two view-type methods.
 */
package cn.garnera.lib.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * getViewTypeCount is called here, during construction and before a subclass's own fields are
     * set, so an override must return a fixed value that does not read those fields.
     */
    private RecyclingPagerAdapter(ViewRecycler recycleBin) {
        this.recycleBin = recycleBin;
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView);

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        // Pages whose type is IGNORE_ITEM_VIEW_TYPE are never scrapped, and instantiateItem passes
        // them a null convertView.
        if (viewType != BaseAdapter.IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View scrapView = (viewType != BaseAdapter.IGNORE_ITEM_VIEW_TYPE) ? recycleBin
                .getScrapView(position, viewType) : null;
        View view = getView(position, scrapView);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void notifyDataSetChanged() {
        recycleBin.moveToScrap();
        super.notifyDataSetChanged();
    }

    private final ViewRecycler recycleBin;

}
