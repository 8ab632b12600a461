/*
 * Singleton that tracks connectivity as a type code. register(context) stores the context, fetches
 * ConnectivityManager and computes the current state at once. It then registers a NetworkReceiver
 * for CONNECTIVITY_ACTION, which calls updateNetworkState on every broadcast. isConnected and
 * isWifi only read the stored code, so both report offline until register has run. unregister
 * depends on the context and receiver saved by register. getLocalIpAddress is a separate static
 * helper that uses no instance state.
 */
package cn.garnera.small.reader.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkMonitor {

  private static NetworkMonitor instance;

  public static synchronized NetworkMonitor getInstance() {
    if (instance == null) {
      instance = new NetworkMonitor();
    }

    return instance;
  }

  /**
   * Walks the interfaces in enumeration order and returns the first non-loopback IPv4 address as
   * text. It returns null if there is none, and any exception during the walk is swallowed and
   * also yields null.
   */
  public static String getLocalIpAddress() {
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
          .hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
            .hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
            return inetAddress.getHostAddress();
          }
        }
      }
    } catch (Exception ex) {
    }
    return null;
  }

  private ConnectivityManager connectivityManager;

  private Context context;

  private NetworkReceiver receiver;

  /**
   * 上网环境情况 0-未连接网络,1-移动网络,2-wifi
   */
  int networkType = 0;

  /**
   * Set only on the mobile path: 1 for 1xRTT/CDMA/EDGE/GPRS/iDEN, 2 for the EVDO/HSPA/UMTS family,
   * 3 for LTE, 0 otherwise. On wifi or disconnect it keeps its last mobile value.
   */
  private int networkGeneration = 0;

  /**
   * 联网情况改变事件
   */
  void updateNetworkState() {
    // The active network info is null when there is no default network, and that case counts as
    // disconnected (0).
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo == null || !networkInfo.isConnected()) {
      networkType = 0;
      return;
    }

    // Wifi is tested first. Any other connected type, such as ethernet, falls through and is
    // reported as mobile (1).
    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      networkType = 2;
      return;
    }

    networkType = 1;

    int subType = networkInfo.getSubtype();
    switch (subType) {
    case TelephonyManager.NETWORK_TYPE_1xRTT:
    case TelephonyManager.NETWORK_TYPE_CDMA:
    case TelephonyManager.NETWORK_TYPE_EDGE:
    case TelephonyManager.NETWORK_TYPE_GPRS:
    case TelephonyManager.NETWORK_TYPE_IDEN:
      networkGeneration = 1;
      break;
    case TelephonyManager.NETWORK_TYPE_EVDO_0:
    case TelephonyManager.NETWORK_TYPE_EVDO_A:
    case TelephonyManager.NETWORK_TYPE_EVDO_B:
    case TelephonyManager.NETWORK_TYPE_HSDPA:
    case TelephonyManager.NETWORK_TYPE_HSPA:
    case TelephonyManager.NETWORK_TYPE_HSUPA:
    case TelephonyManager.NETWORK_TYPE_UMTS:
    case TelephonyManager.NETWORK_TYPE_EHRPD:
    case TelephonyManager.NETWORK_TYPE_HSPAP:
      networkGeneration = 2;
      break;
    case TelephonyManager.NETWORK_TYPE_LTE:
      networkGeneration = 3;
      break;
    // Subtypes not listed above, including NETWORK_TYPE_UNKNOWN, map to 0.
    default:
      networkGeneration = 0;
      break;
    }
  }

  /**
   * 取消监听
   */
  public void unregister() {
    // Must follow register: before it, context is null and this throws. A second call hands
    // Android a receiver that is no longer registered, and unregisterReceiver throws
    // IllegalArgumentException for that.
    context.unregisterReceiver(receiver);
  }

  /**
   * 监听网络变化
   */
  public void register(Context context) {
    // Each call replaces the stored context and creates a new receiver, overwriting the previous
    // receiver reference.
    this.context = context;
    connectivityManager = (ConnectivityManager) this.context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    // Computed before the receiver exists, so isConnected is meaningful right after register,
    // without waiting for a broadcast.
    updateNetworkState();

    receiver = new NetworkReceiver(this);
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    this.context.registerReceiver(receiver, filter);
  }

  /**
   * 当前是否有可用的网络连接
   */
  public boolean isConnected() {
    // True for codes 1 and 2. For example, a wifi connection sets 2, so both isConnected and
    // isWifi return true.
    return networkType != 0;
  }

  /**
   * 是否是wifi网络
   */
  public boolean isWifi() {
    return networkType == 2;
  }

}
