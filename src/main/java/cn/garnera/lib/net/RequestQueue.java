/*
 * Public face of the request queue; getInstance returns the single DefaultRequestQueue, which is
 * created on first use.
 */
package cn.garnera.lib.net;

public abstract class RequestQueue {
	public static RequestQueue getInstance() {
		return DefaultRequestQueue.getInstance();
	}

	public abstract <T> Request<T> add(Request<T> request);

	public abstract void cancel(Object tag);

	public abstract <T> Response<T> addBlocking(Request<T> request);
}
