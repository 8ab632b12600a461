/*
 * Mutable result of performHttp: a non-null error means failure; otherwise statusCode, body and
 * headers hold the reply.
 */
package cn.garnera.lib.net;

import java.util.HashMap;
import java.util.Map;

final class ResponseBuilder {
	NetworkError error;
	int statusCode;
	byte[] body;
	Map<String, String> headers;

	ResponseBuilder() {
		headers = new HashMap();
	}
}
