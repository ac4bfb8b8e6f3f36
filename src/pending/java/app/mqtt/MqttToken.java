package app.mqtt;

import app.mqtt.wire.MqttWireMessage;

/**
 * 回调中传递给用户异步操作的令牌
 */
public interface MqttToken {

    /**
     * 获得的响应
     */
    MqttWireMessage getResponse();

    /**
     * 获得用户上下文
     */
    Object getUserContext();

    /**
     * 设置用户上下文
     * @param object 上下文对象
     */
    void setUserContext(Object object);

    /**
     * 获得客户端id
     */
    ValueSupplier getClientId();
}
