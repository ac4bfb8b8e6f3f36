package app.callback;

/**
 * 异步文件下载的回调
 */
public interface DownloadCallback {

    /**
     * 请求取消
     */
    void onCancel();

    /**
     * @param result int 请求返回码
     */
    void onFinish(int result);

    /**
     * @param result String 请求失败的消息
     */
    void onFailure(String result);

    /**
     * @param e java.lang.Exception 请求失败时的异常
     */
    void onError(Exception e);
}
