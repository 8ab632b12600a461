package cn.garnera.small.reader.widget;

/**
 * Runs finishScroll on the pager and then populate, always in that order.
 */
final class PopulateRunnable
  implements Runnable
{
  final ViewPager viewPager;

  PopulateRunnable(ViewPager viewPager) {
    this.viewPager = viewPager;
  }

  @Override
  public final void run() {
    ViewPager.finishScroll(viewPager);
    viewPager.populate();
  }
}
