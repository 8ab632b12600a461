package cn.garnera.small.reader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import a.a.a.c_2;
import cn.garnera.small.reader.event.NetworkStateEvent;

final class NetworkReceiver extends BroadcastReceiver {

  final NetworkMonitor monitor;

  NetworkReceiver(NetworkMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    monitor.updateNetworkState();

    c_2.a().c(new NetworkStateEvent(monitor.networkType));
  }

}
