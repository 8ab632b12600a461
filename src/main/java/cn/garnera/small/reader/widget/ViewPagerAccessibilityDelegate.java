package cn.garnera.small.reader.widget;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reports the pager as scrollable only with more than one page, and maps the forward and backward
 * scroll actions to page changes.
 */
final class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {
  final ViewPager pager;

  ViewPagerAccessibilityDelegate(ViewPager viewPager) {
    this.pager = viewPager;
  }

  private boolean hasMultiplePages() {
    // With no adapter, the pager counts as not scrollable.
    return (this.pager.adapter != null) && (this.pager.adapter.getCount() > 1);
  }

  @Override
  public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    super.onInitializeAccessibilityEvent(host, event);
    event.setClassName(ViewPager.class.getName());
    AccessibilityRecordCompat record = AccessibilityRecordCompat.obtain();
    record.setScrollable(hasMultiplePages());
    // Item count and from/to index are set only for event type 4096, and only when an adapter
    // exists.
    if ((event.getEventType() == 4096) && (this.pager.adapter != null)) {

      record.setItemCount(this.pager.adapter.getCount());
      record.setFromIndex(this.pager.currentItem);
      record.setToIndex(this.pager.currentItem);
    }
  }

  @SuppressLint("NewApi")
  @Override
  public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    super.onInitializeAccessibilityNodeInfo(host, info);
    info.setClassName(ViewPager.class.getName());
    info.setScrollable(hasMultiplePages());

    // Actions are offered only where the pager can still scroll: 4096 for forward (1), 8192 for
    // backward (-1).
    if (this.pager.canScrollHorizontally(1)) {
      info.addAction(4096);
    }
    if (this.pager.canScrollHorizontally(-1))
      info.addAction(8192);
  }

  @SuppressLint("NewApi")
  @Override
  public final boolean performAccessibilityAction(View host, int action, Bundle args)
  {
    // The base delegate handles the action first, and its success ends the call.
    if (super.performAccessibilityAction(host, action, args)) {
      return true;
    }
    switch (action) {
      default:
        return false;
      case 4096:
        if (this.pager.canScrollHorizontally(1)) {
          this.pager.setCurrentPage(1 + this.pager.currentItem);
          return true;
        }
        return false;
      // Case 8192 leaves the switch and runs the backward check below.
      case 8192:
    }if (this.pager.canScrollHorizontally(-1)) {
      this.pager.setCurrentPage(this.pager.currentItem - 1);
      return true;
    }
    return false;
  }
}
