/*
 * Holds the outcome of one network request: either a success with a status code, a value and
 * headers, or an error. The private constructors leave the two factory methods as the only way to
 * build one. isSuccess tells the two kinds apart by whether error is null.
 */
package cn.garnera.lib.net;

import java.util.Map;

public final class Response<T> {

    private Response(int code, T value, Map<String, String> headers) {
        this.code = code;
        this.value = value;
        this.headers = headers;
        this.error = null;
    }

    private Response(NetworkError error) {
        this.code = 0;
        this.value = null;
        this.headers = null;
        this.error = error;
    }

    public static <T> Response<T> success(int code, T value,
            Map<String, String> headers) {
        return new Response<T>(code, value, headers);
    }

    public static <T> Response<T> error(NetworkError error) {
        return new Response<T>(error);
    }

    public final boolean isSuccess() {
        return error == null;
    }

    public final int                code;
    public final T                  value;
    public final Map<String, String> headers;
    public final NetworkError       error;

}
