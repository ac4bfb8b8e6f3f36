package app.callback;

/**
 * 一般异步操作的回调
 */
public interface VoidCallback {

    /**
     * 操作成功
     */
    void onSuccess();

    /**
     * 操作失败
     * @param result 返回响应结果
     */
    void onFailure(String result);
}
