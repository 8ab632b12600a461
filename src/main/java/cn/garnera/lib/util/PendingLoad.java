/*
 * Shared state for one in-flight download: outcome flags, a holder count, a waiting monitor, and
 * listeners.
 */
package cn.garnera.lib.util;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

final class PendingLoad {
    boolean result = false;
    boolean done = false;
    AtomicInteger refCount = new AtomicInteger();
    Object lock = new Object();
    List<ProgressListener> listeners = new Vector<ProgressListener>();
}
