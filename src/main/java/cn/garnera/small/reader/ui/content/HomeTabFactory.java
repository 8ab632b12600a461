package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.widget.PageFactory;

/**
 * Maps tab index to page: 0 bookstore (Found), 1 shelf, 2 personal; any other id yields null.
 */
final class HomeTabFactory implements PageFactory {
    final HomeFragment homeFragment;

    HomeTabFactory(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public BaseFragment createPage(int id) {
        return id == 0 ? new FoundFragment() : id == 1 ? new BookShelfFragment() : id == 2 ? new PersonalFragment() : null;
    }
}
