/*
 * Decodes the body with the charset from the headers into a JSONObject. Any exception, including a
 * null body, invalid JSON or an unknown charset, becomes a PARSE_ERROR response.
 */
package cn.garnera.lib.net;

import org.json.JSONObject;

public final class JsonObjectRequest extends Request<JSONObject> {

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response localResponse;
		try {
			String str = new String(response.body, CharsetUtils.parseCharset(response.headers));
			localResponse = Response.success(response.statusCode, new JSONObject(str), response.headers);
		} catch (Exception e) {
			localResponse = Response.error(new NetworkError(ErrorCode.PARSE_ERROR, e));
		}
		return localResponse;
	}

}
