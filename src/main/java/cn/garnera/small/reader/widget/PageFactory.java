package cn.garnera.small.reader.widget;

import cn.garnera.small.reader.ui.content.BaseFragment;

/**
 * Creates the page fragment for an index when ContentLayout shows it for the first time.
 */
public interface PageFactory {
    /**
     * Returns the fragment that will show the page at index.
     */
    BaseFragment createPage(int index);
}
