/*
 * Maps a choice in the shelf's add-book menu to its action. Position 0 posts an OpenBookstoreEvent
 * on the default EventBus. Position 1 logs an analytics event and opens LocalBookFragment in a
 * HostActivity. Position 2 logs an event and shows the WiFi transfer panel.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.reading.controls.WifiServerPanel;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.widget.dialog.BookActionListener;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import cn.garnera.small.reader.event.OpenBookstoreEvent;

final class AddBookMenuListener implements BookActionListener {

  final BookShelfFragment fragment;

  AddBookMenuListener(BookShelfFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(int position) {
    // Positions follow the order of the items array that BookShelfFragment passes to setItems; any
    // other position does nothing.
    if (position == 0) {
      EventBus.getDefault().post(new OpenBookstoreEvent());
    } else if (position == 1) { // 本地导入
      MobclickAgent.onEvent(fragment.hostActivity, "add_local_book");
      HostActivity.start(fragment.hostActivity, LocalBookFragment.class);
    } else if (position == 2) { // WiFi 传书
      MobclickAgent.onEvent(fragment.hostActivity, "wifi_add_book");
      new WifiServerPanel().show(fragment.hostActivity);
    }
  }
}
