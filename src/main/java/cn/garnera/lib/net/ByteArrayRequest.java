/*
 * Returns the raw body bytes, undecoded, as a success for every status code.
 */
package cn.garnera.lib.net;

public final class ByteArrayRequest extends Request<byte[]> {

	@Override
	protected final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.statusCode, response.body, response.headers);
	}

}
