package app.mqtt;

/**
 * 客户端出现异常或遇到一个错误的时候会发生异常
 *
 */
public class MqttException extends Exception {

	private int reasonCode;
	private Throwable cause;

	public MqttException(int reasonCode){
		this.reasonCode = reasonCode;
	}
	/**
	 * 获取这个异常的原因.
	 * @return 异常原因
	 * @see MqttException
	 */
	public int getReasonCode() {
		return reasonCode;
	}

	/**
	 * Returns the underlying cause of this MqttException, which may be null.
	 * This is useful for debugging.
	 * @return the cause of this <code>MqttException</code>.
	 */
	public Throwable getCause() {
		return cause;
	}

	public MqttException(Throwable cause) {
		// An exception built from a cause alone always carries reason code 0.
		this.reasonCode = 0;
		this.cause = cause;
	}

	public MqttException(int reasonCode, Throwable cause) {
		this.reasonCode = reasonCode;
		this.cause = cause;
	}

	/**
	 * The text is looked up from the reason code rather than passed in.
	 */
	public String getMessage() {
		return app.mqtt.internal.MqttErrors.messageFor(reasonCode);
	}

	public String toString() {
		// Format is the message, then the reason code in parentheses, then " - " and the cause if
		// there is one.
		String result = getMessage()+" ("+reasonCode+")";
		if (cause != null) {
			result = result +" - "+cause.toString();
		}
		return result;
	}

}
