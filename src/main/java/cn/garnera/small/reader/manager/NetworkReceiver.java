/*
 * Connectivity receiver created by NetworkMonitor.register. On each broadcast it first refreshes
 * the monitor's state, then posts a NetworkStateEvent with the updated type code on the default
 * EventBus, so subscribers never receive a stale value.
 */
package cn.garnera.small.reader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;
import cn.garnera.small.reader.event.NetworkStateEvent;

final class NetworkReceiver extends BroadcastReceiver {

  final NetworkMonitor monitor;

  NetworkReceiver(NetworkMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    monitor.updateNetworkState();

    EventBus.getDefault().post(new NetworkStateEvent(monitor.networkType));
  }

}
