/*
 * Adds one scanned text file to the local book list on the UI thread. It keeps the list sorted by
 * file name through LocalBookComparator, then refreshes the adapter and the found-count label.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.lib.appbase.AppInfo;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.LocalBookEntity;

import java.util.Collections;

final class AddLocalBookRunnable implements Runnable {
  final LocalBookFragment activity;
  final LocalBookEntity entity;

  AddLocalBookRunnable(LocalBookFragment activity, LocalBookEntity entity) {
    this.activity = activity;
    this.entity = entity;
  }

  @Override
  public final void run() {
    activity.localBooks.add(entity);
    // Sorting again after each add keeps the list in name order while scan results arrive one at a
    // time.
    Collections.sort(activity.localBooks, new LocalBookComparator(this));
    activity.localAdapter.notifyDataSetChanged();
    activity.countText.setText(AppInfo.getFormattedString(R.string.scan_result, activity.localBooks.size()));
  }
}
