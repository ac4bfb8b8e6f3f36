package app.mqtt;

/**
 * 异步操作的回调监听
 */
public interface MqttActionListener {

    /**
     * 事件完成
     * @param asyncActionToken 令牌用来跟踪和管理异步操作的完成
     */
    void onSuccess(MqttToken asyncActionToken);


    /**
     * 异步错误回调
     * @param asyncActionToken 用于跟踪和管理异步操作的完成的令牌
     * @param exception 失败的原因，与 asyncActionToken 相关联
     */
    void onFailure(MqttToken asyncActionToken, Throwable exception);
}
