package cn.garnera.lib.net;

/**
 * 网络请求的回调接口。
 * <p>
 * 
 * @param <T>
 *            请求的数据类型。
 */
public interface RequestCallback<T> {

    /**
     * 请求失败时回调。
     */
    void onFailure();

    /**
     * 请求成功返回时回调。
     * 
     * @param status
     *            HTTP状态码。
     * @param result
     *            请求返回的数据。
     */
    void onSuccess(int status, T result);

}
