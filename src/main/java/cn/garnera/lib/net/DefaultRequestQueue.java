package cn.garnera.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.garnera.lib.appbase.ThreadUtils;

final class DefaultRequestQueue extends RequestQueue {
	private static RequestQueue instance;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Up to four worker threads that die after 60 idle seconds; the unbounded queue means extra
	 * tasks wait rather than start new threads, so all four are core threads.
	 */
	private Executor executor = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
	/**
	 * Each request is paired with its task so cancel can reach both; guarded by its own monitor.
	 */
	List<Pair<Request<?>, NetworkTask>> pending = new ArrayList();

	protected DefaultRequestQueue() {
		((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
	}

	/**
	 * Off the main thread this runs inline; on the main thread it is handed to ThreadUtils.post.
	 */
	private static void runOnMainOrInline(Runnable runnable) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			runnable.run();
		} else {
			ThreadUtils.post(runnable);
		}
	}

	public static synchronized RequestQueue getInstance() {
		if (instance == null) {
			instance = new DefaultRequestQueue();
		}
		return instance;
	}

	/**
	 * The pair is stored before the task starts, so a cancel made at once still finds it.
	 * Non-async requests run on the caller's thread.
	 */
	public final <T> Request<T> add(Request<T> request) {
		request.setQueue(this);
		NetworkTask task = new NetworkTask<T>(request, mainHandler);
		synchronized (pending) {
			pending.add(new Pair(request, task));
		}
		if (request.isAsync()) {
			executor.execute(task);
		} else {
			task.run();
		}
		return request;
	}

	public final void cancel(Object tag) {
		// A null tag cancels nothing.
		if (tag == null) {
			return;
		}

		// The flags are set at once, so a reply already waiting on the main thread is not delivered.
		synchronized (pending) {
			for (Pair<Request<?>, NetworkTask> pair : pending) {
				if (tag.equals(pair.first.getTag())) pair.first.cancel();
			}
		}
		// Run at once: posted, it would also cancel a request sent with the same tag right after.
		new CancelByTagTask(this, tag).run();
	}

	/**
	 * Runs the HTTP call on the caller's thread and returns the parsed response; no callback is
	 * delivered.
	 */
	public final <T> Response<T> addBlocking(Request<T> request) {
		request.setQueue(this);
		NetworkTask task = new NetworkTask<T>(request, mainHandler);
		synchronized (pending) {
			pending.add(new Pair(request, task));
		}
		return task.executeSync();
	}

	final void removeRequest(Request<?> request) {
		runOnMainOrInline(new CancelRequestTask(this, request));
	}
}
