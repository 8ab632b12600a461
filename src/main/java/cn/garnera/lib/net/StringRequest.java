/*
 * Decodes the body as text with the charset from the headers, falling back to the platform default
 * for an unknown charset. A null body gives a null string, still reported as a success.
 */
package cn.garnera.lib.net;

import java.io.UnsupportedEncodingException;

public final class StringRequest extends Request<String> {
	@Override
	protected final Response<String> parseNetworkResponse(NetworkResponse response) {
		String str = null;
		if (response.body != null) {
			try {
				str = new String(response.body, CharsetUtils.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				str = new String(response.body);
			}
		}

		return Response.success(response.statusCode, str, response.headers);
	}

}
