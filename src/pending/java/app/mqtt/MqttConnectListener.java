package app.mqtt;

/**
 * 连接回调
 */
public interface MqttConnectListener extends MqttCallbackListener {

	/**
	 * 成功联接到一个MQTT服务器调用时使用
	 * @param reconnect 如果连接现有的连接丢失了，则为true
	 * @param serverURI 连接的服务器
	 */
	void connectComplete(boolean reconnect, String serverURI);
}
