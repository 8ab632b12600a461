/*
 * Hosts page fragments in this container, each tagged by its page index, and keeps one shown at a
 * time. The fragment manager and page factory must both be set before the first showPage or
 * switchPage call. A page's fragment is created by the factory and added the first time it is
 * needed; after that it is only shown or hidden. The current index starts at -1 and is updated
 * once the transaction is committed.
 */
package cn.garnera.small.reader.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.garnera.small.reader.ui.content.BaseFragment;

public class ContentLayout extends FrameLayout {
    private FragmentManager fragmentManager;
    private PageFactory pageFactory;
    private int currentPage = -1;

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Walks tags 0 to 2, hiding all but the requested one and showing or creating that one. An
     * index outside 0 to 2 hides all three, creates nothing and still becomes current.
     */
    public final void showPage(int index) {

        FragmentManager manager = fragmentManager;
        FragmentTransaction transaction = manager.beginTransaction();

        for (int i = 0; i < 3; i++) {
            BaseFragment fragment = (BaseFragment) manager
                    .findFragmentByTag("ContentLayout_Fragment_" + i);

            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else {
                if (fragment == null) {
                    fragment = pageFactory.createPage(index);
                    transaction.add(getId(), fragment, "ContentLayout_Fragment_" + index);
                } else {
                    transaction.show(fragment);
                }
                fragment.markVisible();
            }
        }

        // Uses a plain commit, unlike switchPage, so it must run before the host saves its
        // instance state.
        transaction.commit();
        currentPage = index;
    }

    public final void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    public final void switchPage(int target) {
        // Switching to the page that is already current begins no transaction.
        if (currentPage == target) {
            return;
        }

        FragmentManager fm = fragmentManager;
        FragmentTransaction transaction = fm.beginTransaction();
        BaseFragment current = (BaseFragment) fm.findFragmentByTag(("ContentLayout_Fragment_") + currentPage);

        // On the first switch currentPage is -1, so no fragment has that tag and nothing is
        // hidden.
        if (current != null) {
            transaction.hide(current);
            current.markInvisible();
        }

        BaseFragment targetFragment = (BaseFragment) fm.findFragmentByTag(("ContentLayout_Fragment_") + target);

        if (targetFragment == null) {
            targetFragment = pageFactory.createPage(target);
            transaction.add(getId(), targetFragment, ("ContentLayout_Fragment_") + target);
        } else {
            transaction.show(targetFragment);
        }
        targetFragment.markVisible();

        transaction.commitAllowingStateLoss();
        currentPage = target;
    }
}
