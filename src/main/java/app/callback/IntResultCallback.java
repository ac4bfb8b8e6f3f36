package app.callback;

/**
 * 异步操作的Int结果回调
 */
public interface IntResultCallback {

    /**
     * 请求成功
     * @param result 请求的返回代码
     */
    void onResult(int result);
}
