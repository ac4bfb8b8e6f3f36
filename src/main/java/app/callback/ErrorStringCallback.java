package app.callback;

/**
 * 异步操作的字符串回调
 */
public interface ErrorStringCallback {

    /**
     * 请求成功
     * @param result 请求的结果的字符串
     */
    void onSuccess(String result);

    /**
     * 请求失败
     * @param e 请求失败时的异常
     */
    void onError(Exception e);
}
