/*
 * Holds one HTTP call's settings and callback, and serves as the base class whose
 * parseNetworkResponse turns the raw reply into T. Setters return this for chaining. send and
 * sendSync pass the request to the shared DefaultRequestQueue, which sets the queue field that
 * finish needs later.
 */
package cn.garnera.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public abstract class Request<T> {
    private String url;
    private int method;
    private Map<String, String> headers;
    private HttpEntity entity;
    private RequestCallback<T> listener;
    private Object tag;
    private DefaultRequestQueue queue;
    private boolean async = true;
    /**
     * When set, the result is delivered on the worker thread instead of being posted to the main
     * thread.
     */
    private boolean sync = false;
    private int connectTimeout = 8000;
    private int readTimeout = 8000;
    /**
     * volatile, because cancel writes it on one thread while the worker and delivery tasks read it
     * on others.
     */
    private volatile boolean canceled = false;
    private boolean strictMode = false;
    private boolean shouldGzip = true;

    public Request() {
        this.method = HttpMethod.GET;
    }

    public final Request<T> setSync() {
        this.sync = true;
        return this;
    }

    /**
     * Returns the raw type, so a chain that continues after this call loses T.
     */
    public final Request setMethod(int method) {
        this.method = method;
        return this;
    }

    public final Request<T> setListener(RequestCallback<T> listener) {
        this.listener = listener;
        return this;
    }

    public final Request<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public final Request<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public final Request<T> addHeader(String key, String value) {
        if (this.headers == null) {
            // Insertion order is kept; a repeated key overwrites its value but keeps its first
            // position.
            this.headers = new LinkedHashMap();
        }
        this.headers.put(key, value);
        return this;
    }

    public final Request<T> setEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Passes the success code and value to the listener's onSuccess; with no listener, nothing is
     * called.
     */
    protected final void notifyProgress(int progress, T result) {
        if (this.listener != null) {
            this.listener.onSuccess(progress, result);
        }
    }

    final void setQueue(DefaultRequestQueue queue) {
        this.queue = queue;
    }

    public final Request<T> setLongTimeout() {
        this.connectTimeout = 15000;
        return this;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final int getMethod() {
        return this.method;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getConnectTimeout() {
        return this.connectTimeout;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final boolean isCanceled() {
        return this.canceled;
    }

    public final boolean isAsync() {
        return this.async;
    }

    public final boolean isSync() {
        return this.sync;
    }

    public final void cancel() {
        this.canceled = true;
    }

    /**
     * A case-sensitive prefix test. url must be set before the request runs, because performHttp
     * calls this.
     */
    public final boolean isHttps() {
        return this.url.startsWith("https://");
    }

    public final HttpEntity getEntity() {
        return this.entity;
    }

    public final boolean shouldGzip() {
        return this.shouldGzip;
    }

    protected final void notifyFinish() {
        if (this.listener != null) {
            this.listener.onFailure();
        }
    }

    /**
     * Needs the queue set by add or addBlocking; the queue's removal step also marks this request
     * canceled.
     */
    public final void finish() {
        this.queue.removeRequest(this);
    }

    public final void send() {
        DefaultRequestQueue.getInstance().add(this);
    }

    /**
     * Blocks the calling thread for the whole exchange and returns the parsed or error Response.
     */
    public final Response<T> sendSync() {
        return DefaultRequestQueue.getInstance().addBlocking(this);
    }

    // The names some callers use for setListener and send.

    public final Request<T> setCallback(RequestCallback<T> listener) {
        return setListener(listener);
    }

    public final void start() {
        send();
    }
}
