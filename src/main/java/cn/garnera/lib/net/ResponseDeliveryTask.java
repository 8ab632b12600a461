/*
 * Delivers a Response to the request's listener, through notifyProgress on success or notifyFinish
 * otherwise, and then finishes the request so it leaves the queue.
 */
package cn.garnera.lib.net;

final class ResponseDeliveryTask implements Runnable {
	private final Request request;
	private final Response response;

	public ResponseDeliveryTask(Request request, Response response) {
		this.request = request;
		this.response = response;
	}

	public final void run() {
		// A request canceled while this task waited returns here, before finish.
		if (this.request.isCanceled()) {
			return;
		}
		if (this.response.isSuccess()) {
			this.request.notifyProgress(this.response.code, this.response.value);
		} else {
			this.request.notifyFinish();
		}
		this.request.finish();
	}
}
