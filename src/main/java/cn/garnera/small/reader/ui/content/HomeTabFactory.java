package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.widget.PageFactory;

/**
 * Maps tab index to page: 0 host, 1 shelf, 2 search; any other id yields null.
 */
final class HomeTabFactory implements PageFactory {
    final HomeFragment homeFragment;

    HomeTabFactory(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public BaseFragment createFragment(int id) {
        return id == 0 ? new HostTabFragment() : id == 1 ? new BookShelfFragment() : id == 2 ? new SearchTabFragment() : null;
    }
}
