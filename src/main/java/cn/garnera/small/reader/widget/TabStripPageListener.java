/*
 * Keeps the tab strip in step with its pager: it records the scroll position, scrolls the tab row
 * to follow it and redraws. It then passes each event on to an optional delegate listener.
 */
package cn.garnera.small.reader.widget;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

final class TabStripPageListener implements OnPageChangeListener
{
  final PagerSlidingTabStrip tabStrip;

  TabStripPageListener(PagerSlidingTabStrip tabStrip) {
    this.tabStrip = tabStrip;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    // Once the pager settles, snap the strip to the current tab with no partial offset.
    if (state == ViewPager.SCROLL_STATE_IDLE)
    {
      PagerSlidingTabStrip.scrollToChild(tabStrip,
        tabStrip.pager.getCurrentItem(), 0);
    }
    if (tabStrip.delegatePageListener != null)
      tabStrip.delegatePageListener.onPageScrollStateChanged(state);
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    tabStrip.currentPosition = position;
    tabStrip.currentPositionOffset = positionOffset;
    // Turns the fractional offset into pixels of the current tab's width: offset 0.5 on a 200 px
    // tab scrolls 100 px past that tab.
    PagerSlidingTabStrip.scrollToChild(tabStrip, position, (int)(positionOffset * tabStrip.tabsContainer.getChildAt(position).getWidth()));

    // Redraw so the indicator uses the position just stored.
    tabStrip.invalidate();

    if (tabStrip.delegatePageListener != null)
      tabStrip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public final void onPageSelected(int position)
  {
    if (tabStrip.delegatePageListener != null)
      tabStrip.delegatePageListener.onPageSelected(position);
  }
}
