/*
 * Switches the home content to the clicked tab. The view id is the tab index because HomeFragment
 * replaces the buttons' ids with 0, 1 and 2.
 */
package cn.garnera.small.reader.ui.content;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    TabClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        int tabId = v.getId();
        homeFragment.contentLayout.switchPage(tabId);
    }
}
