package app.callback;

/**
 * 异步操作的结果回调
 */
public interface ResultCallback {
    /**
     * 请求成功
     */
    void onSuccess();

    /**
     * 请求失败
     * @param result String 请求失败时的信息
     */
    void onFailure(String result);

    /**
     * 请求失败
     * @param e Exception 请求失败时的异常
     */
    void onError(Exception e);
}
