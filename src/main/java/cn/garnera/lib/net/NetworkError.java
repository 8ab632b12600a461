/*
 * Holds an error code and its optional cause; subCode starts at 0.
 */
package cn.garnera.lib.net;

public final class NetworkError {
    private Exception cause;
    private int code;
    private int subCode;

    public NetworkError(int code, Exception cause) {
        this.code = code;
        this.subCode = 0;
        this.cause = cause;
    }

}
