/*
 * Copies a Request's own headers onto the outgoing HTTP request, after first offering gzip when
 * the request allows it.
 */
package cn.garnera.lib.net;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor {
	final Request request;

	HeaderInterceptor(Request request) {
		this.request = request;
	}

	public final void process(HttpRequest httpRequest, HttpContext context) {
		// An existing Accept-Encoding is never overridden here, and a request header with that
		// name below still replaces this one.
		if ((this.request.shouldGzip()) && (!httpRequest.containsHeader("Accept-Encoding"))) {
			httpRequest.addHeader("Accept-Encoding", "gzip");
		}

		Map headers = this.request.getHeaders();
		if (headers != null) {
			Iterator iter = headers.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				// Removing first makes each request header replace, rather than add to, any header
				// of the same name.
				if (httpRequest.containsHeader(key)) {
					httpRequest.removeHeaders(key);
				}
				String value = (String) headers.get(key);

				httpRequest.addHeader(key, value);
			}
		}
	}
}
