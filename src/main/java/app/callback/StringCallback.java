package app.callback;

/**
 * 异步操作的字符串回调
 */
public interface StringCallback {

    /**
     * 操作成功
     * @param result 返回响应结果
     */
    void onSuccess(String result);

    /**
     * 操作失败
     * @param result 返回响应结果
     */
    void onFailure(String result);
}
