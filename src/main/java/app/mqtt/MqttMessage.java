package app.mqtt;

/**
 * 与MQTT适配器一起使用的消息类，并通过MQTTClient中的Callback接口发出
 */
public class MqttMessage {

	/*
	 * 可变性的旗帜。默认情况下消息是可变的。
	 */
	private boolean mutable = true;
	/*
	 * 该消息的有效负载。默认情况下，传递的消息没有任何字节
	 */
	private byte[] payload;
	/*
	 * 服务质量，向服务器指定消息可交付性，取值 0、1、2，默认值为 1。
	 */
	private int qos = 1;
	/**
	 * 在服务器上保存消息的信息。
	 * - 假（默认值）：不信息被保留 - 真正的：信息在服务器上保留。
	 */
	private boolean retained = false;
	/**
	 * 是否是消息的“副本”，正在重新发送，因为当初发送尝试早已发送,未成功收到确认消息。
	 * - 假：这是发送消息的第一次发送尝试（默认值） -
	 * 真实：可能已经发送消息的另一个发送尝试，但没有客户端成功收到（并确认）消息。
	 */
	private boolean duplicate = false;

	/**
	 * messageId has no mutability check and stays 0 until it is set.
	 */
	private int messageId;

	/**创建一个新的对象 空有效载荷。*/
	public MqttMessage() {
		// The default payload is an empty array, so getPayload and toString never see null.
		setPayload(new byte[0]);
	}

	/**
	 * 验证提供的QoS值是否有效。
	 * @param qos 待验证的QoS值
	 * @throws IllegalArgumentException 如果无效
	 */
	public static void validateQos(int qos)throws IllegalArgumentException {
		// Only 0, 1 and 2 are accepted; for example, -1 or 3 throws.
		if (qos < 0 || qos > 2) {
			throw new IllegalArgumentException();
		}
	}


	/**
	 * 检查消息是否可变。
	 */
	protected void ensureMutable() throws IllegalStateException {
		// The payload, qos and retained setters call this first, so a message that is not mutable
		// rejects those changes.
		if (!mutable) {
			throw new IllegalStateException();
		}
	}

	/**
	 * 获得字节[]有效负载。
	 */
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * 这返回指定的服务质量（保证消息到达）值。
	 */
	public int getQos() {
		return qos;
	}

	/**
	 * 返回消息是否为重复发送
	 */
	public boolean isDuplicate() {
		return duplicate;
	}

	/**
	 * 返回消息的保留标志值。对于一个发布，如果消息已经被保留在服务器上，这将是真的。
	 */
	public boolean isRetained() {
		return retained;
	}


	/**
	 * 这设置了前代的恢复企图的指示
	 */
	protected void setDuplicate(boolean duplicate) {
		// ensureMutable is intentionaly not called here.
		this.duplicate = duplicate;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	/**
	 * 设置字节[]有效载荷
	 */
	public void setPayload(byte[] payload) {
		ensureMutable();
		// Null is rejected, and the array is stored by reference. Later changes to the caller's
		// array therefore show through getPayload.
		if(payload == null) {
			throw new NullPointerException();
		}
		this.payload = payload;
	}

	/**
	 * Sets the quality of service for this message.
	 * <ul>
	 * <li>QoS 0 - Received <= once
	 * <li>QoS 1 - Received >= once
	 * <li>QoS 2 - Received == once
	 * </ul>
	 * @param qos The Quality of Service to send message at.  Valid values are
	 * 0, 1 or 2.
	 */
	public void setQos(int qos) {
		ensureMutable();
		// Validation runs before the assignment, so an invalid value leaves the previous qos in
		// place.
		validateQos(qos);
		this.qos = qos;
	}

	/**
	 * Sets whether the message is to be retained on the server.
	 */
	public void setRetained(boolean retained) {
		ensureMutable();
		this.retained = retained;
	}

	/**
	 * Returns the string representation of this message.
	 * Converts the byte payload to a String using the  platform's default
	 * charset.
	 */
	public String toString() {
		return new String(payload);
	}

	/**
	 * 使用给定的有效负载创建消息。
	 * @param payload 消息有效载荷
	 */
	public MqttMessage(byte[] payload) {
		// A null payload throws here, so no message is ever built without a payload.
		setPayload(payload);
	}

}
