/*
 * Cancels one pending request, matched by identity, and removes its entry. Request.finish runs
 * this too, so a finished request also ends up marked canceled.
 */
package cn.garnera.lib.net;

import android.util.Pair;

import java.util.Iterator;

final class CancelRequestTask implements Runnable {
	final DefaultRequestQueue queue;
	final Request request;

	CancelRequestTask(DefaultRequestQueue queue, Request request) {
		this.queue = queue;
		this.request = request;
	}

	public final void run() {
		synchronized (queue.pending) {
			Iterator iterator = queue.pending.iterator();

			while (iterator.hasNext()) {
				Pair pair = (Pair) iterator.next();
				if (pair.first == request) {
					((Request) pair.first).cancel();
					((NetworkTask) pair.second).cancel();
					iterator.remove();
					// Only the first match is removed, so a request added twice keeps its second
					// entry.
					break;
				}
			}
		}
	}
}
