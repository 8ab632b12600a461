package cn.garnera.lib.net;

/**
 * Codes of a NetworkError.
 */
public final class ErrorCode {
    /** The HTTP call failed: no connection, timeout, abort. */
    public static final int NETWORK_ERROR = 1;
    /** The body could not be parsed into the requested type. */
    public static final int PARSE_ERROR = 2;
    /** There was no body, or it parsed to nothing. */
    public static final int EMPTY_RESPONSE = 3;
}
