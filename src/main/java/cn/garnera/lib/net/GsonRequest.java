/*
 * Decodes the body as text with the charset from the headers, then maps it with Gson onto the
 * class or type given at construction. A missing body, a parse failure or a null result each
 * becomes an error response.
 */
package cn.garnera.lib.net;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import cn.garnera.lib.util.CacheLog;

public final class GsonRequest<T> extends Request<T> {
    protected Class<T> clazz;
    protected Type type;

    public GsonRequest(Class<T> clazz) {
        this.clazz = clazz;
    }

    public GsonRequest(Type type) {
        this.type = type;
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> r = null;
        String str = null;
        // A null body means no entity came back, which is reported as an empty-response error
        // rather than a parse error.
        if (response.body != null) {
            try {
                str = new String(response.body, CharsetUtils.parseCharset(response.headers));
                CacheLog.log("GsonRequest", str);
            } catch (UnsupportedEncodingException e) {
                // If the charset name is unknown, the body is decoded with the platform default
                // charset instead.
                str = new String(response.body);
            }
        } else {
            return Response.error(new NetworkError(ErrorCode.EMPTY_RESPONSE, null));
        }

        T t = null;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            // Each constructor sets only one of the two fields, so clazz wins when it is present.
            if (this.clazz != null) {
                t = gson.fromJson(str, this.clazz);
            } else {
                t = gson.fromJson(str, this.type);
            }
        } catch (Exception e) {
            return Response.error(new NetworkError(ErrorCode.PARSE_ERROR, e));
        }

        // Gson yields null for an empty body or a literal null: "" gives t == null and an
        // EMPTY_RESPONSE error.
        if (t == null) {
            return Response.error(new NetworkError(ErrorCode.EMPTY_RESPONSE, null));
        }

        r = Response.success(response.statusCode, t, response.headers);
        return r;
    }
}
