package cn.garnera.lib.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Wraps every body in a GzipResponseEntity, which unzips it when it starts with the gzip magic.
 */
final class GzipResponseInterceptor implements HttpResponseInterceptor {
	public final void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// Responses without a body, such as 204 or HEAD, pass through unchanged.
		if (entity != null) {
			response.setEntity(new GzipResponseEntity(entity));
		}
	}
}
