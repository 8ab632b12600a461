/*
 * Immutable carrier of the status code, raw body and headers passed to parseNetworkResponse; body
 * is null when no entity came back.
 */
package cn.garnera.lib.net;

import java.util.Map;

public final class NetworkResponse {
	public final int statusCode;
	public final byte[] body;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] body, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.body = body;
		this.headers = headers;
	}
}
