/*
 * Payload that NetworkReceiver posts on the EventBus, carrying NetworkMonitor's type code: 0 none,
 * 1 mobile, 2 wifi.
 */
package cn.garnera.small.reader.event;

public final class NetworkStateEvent {

  private final int networkType;

  public NetworkStateEvent(int networkType) {
    this.networkType = networkType;
  }

  public int getNetworkType() {
    return networkType;
  }

}
