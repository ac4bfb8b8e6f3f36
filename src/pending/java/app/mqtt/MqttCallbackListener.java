package app.mqtt;

/**
 * 接受MQTT的回调监听事件类型接口
 */
public interface MqttCallbackListener {

	/**
	 * 失去连接时调用
	 * @param cause 引起此事件的原因。
	*/
	void connectionLost(Throwable cause);

	/**
	 * 当消息发布并传送到目标时间
	 * @param token 从客户端发送
	 */
	void deliveryComplete(MqttDeliveryToken token);

	/**
	 * @param topic
	 *            交付消息的主题。
	 * @param message 交付的消息
	 */
	void messageArrived(String topic, MqttMessage message);

}
