package cn.garnera.lib.net;

/**
 * 这个类记录了网络请求发送数据的几种模式。
 */
public final class HttpMethod {

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    /** The names the requests use: GET is MODE_ONE, POST is MODE_TWO. */
    public static final int GET = MODE_ONE;

    public static final int POST = MODE_TWO;

    /**
     * 所有模式。
     */
    private static final int[] VALUES;
    static {
        // Every mode constant belongs in this array as well.
        VALUES = new int[] { MODE_ONE, MODE_TWO };
    }

}
