/*
 * Cancels and removes every pending request whose tag equals the given tag, aborting each one's
 * HTTP call through its NetworkTask while it holds the lock on the queue's pending list.
 */
package cn.garnera.lib.net;

import android.util.Pair;

import java.util.Iterator;

final class CancelByTagTask implements Runnable {
	final DefaultRequestQueue queue;
	final Object tag;

	CancelByTagTask(DefaultRequestQueue queue, Object tag) {
		this.queue = queue;
		this.tag = tag;
	}

	public final void run() {
		synchronized (queue.pending) {
			Iterator iterator = queue.pending.iterator();
			while (iterator.hasNext()) {
				Pair pair = (Pair) iterator.next();
				// A request with a null tag never matches.
				if (tag.equals(((Request) pair.first).getTag())) {
					((Request) pair.first).cancel();
					((NetworkTask) pair.second).cancel();
					iterator.remove();
				}
			}
		}
	}
}
