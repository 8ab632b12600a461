/*
 * Supplies a ViewPager with one fragment per class name, creating each one only when first needed
 * and keeping it in the fragment manager under the tag "tag:" plus its position. getFragment,
 * instantiateItem and destroyItem only queue adds, attaches and detaches in one shared pending
 * transaction, and finishUpdate commits it and runs it at once. When a page leaves, its fragment
 * is detached rather than removed, so the same instance and its state are attached again later.
 * setPrimaryItem moves the menu and the user-visible hint to the fragment of the current page.
 */
package cn.garnera.lib.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class TabPagerAdapter extends PagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager, Context context,
            String[] classNames, String[] titles, Bundle[] arguments) {
        this.fragmentManager = fragmentManager;
        // Adds and detaches collect in this transaction until finishUpdate commits it and sets it
        // to null; the next add, attach or detach begins a new one.
        this.transaction = fragmentManager.beginTransaction();
        this.context = context;
        this.classNames = classNames;
        this.titles = titles;
        this.arguments = arguments;
        // One cache slot per page. getCount also comes from classNames, so titles, and arguments
        // when not null, must be at least as long.
        this.fragments = new Fragment[this.classNames.length];
    }

    /**
     * Looks first in the cache, then in the fragment manager by tag, which finds fragments the
     * manager restored after recreation. A fragment found by tag is returned without being stored
     * in the cache. Only when both lookups miss is a new fragment made and queued for adding to
     * containerId, which must be set before the first call.
     */
    public final Fragment getFragment(int position) {
        Fragment result = fragments[position];
        if (result == null) {
            result = fragmentManager.findFragmentByTag("tag:" + position);
        }
        if (result == null) {
            result = Fragment.instantiate(context, classNames[position],
                    arguments == null ? null : arguments[position]);
            fragments[position] = result;
            if (transaction == null) transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, result, "tag:" + position);

        }
        return result;
    }

    /**
     * The name the app uses for getFragment.
     */
    public final Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        transaction.detach((Fragment) object);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the commit now, so the fragments' views exist before the ViewPager matches them
            // in isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final int getCount() {
        return classNames.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = getFragment(position);
        // A page detached by destroyItem comes back; attaching an attached one does nothing.
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        transaction.attach(fragment);
        return fragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * Acts only when the page changes: the old fragment loses its menu and user-visible hint, and
     * the new one gains both, so the page leaving view stops adding menu items.
     */
    @Override
    public final void setPrimaryItem(ViewGroup container, int position,
            Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup container) {
    }

    public int containerId;

    private Context      context             = null;
    private FragmentManager     fragmentManager     = null;
    private String[]            classNames          = null;
    private String[]            titles              = null;
    private Bundle[]            arguments           = null;
    private Fragment[]          fragments           = null;

    private FragmentTransaction transaction         = null;
    private Fragment            currentFragment     = null;

}
