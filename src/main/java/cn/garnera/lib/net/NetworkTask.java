/*
 * Runs one Request over HTTP with a client built for that call and turns the outcome into a
 * Response. performHttp does the exchange and fills a ResponseBuilder. executeSync returns the
 * parsed result to its caller, while run hands it to ResponseDeliveryTask, either posted to the
 * main-thread handler or, for setSync requests, run on the current thread. cancel may be called
 * from another thread and aborts the HTTP request in flight through the shared httpRequest field.
 */
package cn.garnera.lib.net;

import android.os.Handler;
import android.os.Process;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import cn.garnera.lib.util.CacheLog;

public final class NetworkTask<T> implements Runnable {
	/**
	 * Set only while client.execute may be running and cleared in performHttp's finally block;
	 * cancel reads it from other threads.
	 */
	private HttpUriRequest httpRequest;
	private Request<?> request;
	private Handler handler;

	public NetworkTask(Request<?> request, Handler handler) {
		this.request = request;
		this.handler = handler;
	}

	private ResponseBuilder performHttp() {
		ResponseBuilder builder = new ResponseBuilder();
		Request<?> req = this.request;
		HttpParams params = new BasicHttpParams();
		// Both the connect and socket-read timeouts use getConnectTimeout: 8000 ms by default,
		// 15000 ms after setLongTimeout.
		HttpConnectionParams.setConnectionTimeout(params, req.getConnectTimeout());
		HttpConnectionParams.setSoTimeout(params, req.getConnectTimeout());
		params.setParameter("http.protocol.content-charset", "UTF-8");
		params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		params.setBooleanParameter("http.protocol.reject-relative-redirect", false);
		params.setBooleanParameter("http.protocol.allow-circular-redirects", true);
		DefaultHttpClient client;
		// https URLs get their own scheme registry so that TlsSocketFactory serves port 443; plain
		// http keeps the client's default sockets.
		if (this.request.isHttps()) {
			SSLSocketFactory sf = TlsSocketFactory.createSocketFactory();
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(cm, params);
		} else {
			client = new DefaultHttpClient(params);
		}

		// Request interceptors run in the order they are added, so the headers are applied before
		// AuthInterceptor.
		client.addRequestInterceptor(new HeaderInterceptor(this.request));
		if (request.shouldGzip()) {
			client.addResponseInterceptor(new GzipResponseInterceptor());
		}

		client.addRequestInterceptor(new AuthInterceptor());

		client.setRedirectHandler(new RedirectHandler());

		client.setHttpRequestRetryHandler(new RetryHandler());

		// Only POST sends a body; any other method value becomes a GET.
		if (this.request.getMethod() == HttpMethod.POST) {
			// The URL passes through ServerAddress.rewrite, while the log line below shows the URL
			// as it was set.
			HttpPost httpPost = new HttpPost(ServerAddress.rewrite(this.request.getUrl()));
			if (this.request.getEntity() != null) {
				httpPost.setEntity(this.request.getEntity());
			}
			this.httpRequest = httpPost;
		} else {
			this.httpRequest = new HttpGet(ServerAddress.rewrite(this.request.getUrl()));
		}

		CacheLog.log("NetworkDispatcher", "url = " + this.request.getUrl() + ", method = "
				+ (this.request.getMethod() == HttpMethod.GET ? "get" : "post"));
		try {
			HttpResponse response = client.execute(this.httpRequest);

			// Every status code, 4xx and 5xx included, counts as a reply here;
			// parseNetworkResponse decides what to make of it.
			builder.statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				builder.body = EntityUtils.toByteArray(entity);
			}
			builder.headers = new HashMap();
			Header[] headers = response.getAllHeaders();
			if (headers != null) {
				for (Header h : headers) {
					// The HashMap keeps one value per name: with two Set-Cookie headers, only the
					// later one survives.
					builder.headers.put(h.getName(), h.getValue());
				}
			}
		} catch (Exception e) {
			// Also covers the exception raised when cancel aborts the request; body stays null and
			// headers stay empty.
			builder.error = new NetworkError(ErrorCode.NETWORK_ERROR, e);

			CacheLog.log("NetworkDispatcher", "url = " + this.request.getUrl() + " error  = " + e.toString());
			return builder;
		} finally {
			this.httpRequest = null;
			// Each call owns its client, so shutting down its connection manager releases that
			// call's connections.
			client.getConnectionManager().shutdown();
		}

		return builder;
	}

	public final Response<T> executeSync() {
		ResponseBuilder builder = performHttp();
		// finish runs before parsing, so the request leaves the pending list, and
		// CancelRequestTask marks it canceled, even when parsing then fails.
		this.request.finish();
		Response<T> response = null;
		if (builder.error != null) {
			response = Response.error(builder.error);
		} else {
			NetworkResponse networkResponse = new NetworkResponse(builder.statusCode, builder.body, builder.headers);

			response = (Response<T>) this.request.parseNetworkResponse(networkResponse);
		}
		return response;
	}

	public final void cancel() {
		this.request.cancel();
		// Read once: the worker's finally may clear the field at any time.
		HttpUriRequest current = this.httpRequest;
		if (current != null) {
			current.abort();
		}
	}

	public final void run() {
		ResponseBuilder builder = null;
		// Lowers the priority of whichever thread runs the task.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		if (this.request.isCanceled()) {
			return;
		}

		builder = performHttp();
		// Checked again after the exchange because cancel may arrive while it runs; a canceled
		// request gets no callback.
		if (this.request.isCanceled()) {
			return;
		}

		if (builder.error != null) {
			if (request.isSync()) {
				new ResponseDeliveryTask(request, Response.error(builder.error)).run();
			} else {
				this.handler.post(new ResponseDeliveryTask(this.request, Response.error(builder.error)));
			}
			return;
		}

		NetworkResponse networkResponse = new NetworkResponse(builder.statusCode, builder.body, builder.headers);
		Response<?> response = this.request.parseNetworkResponse(networkResponse);
		if (request.isSync()) {
			new ResponseDeliveryTask(request, response).run();
		} else {
			this.handler.post(new ResponseDeliveryTask(this.request, response));
		}
	}
}
