/*
 * MqttClient subclass that hands each delivered message to the inherited callbackHub's dispatch.
 */
package app.mqtt;

/**
 * 消息投递的令牌
 */
public class MqttCallbackAdapter extends MqttClient implements MqttDeliveryToken{

	public MqttCallbackAdapter(String str){
		super(str);
	}

	protected void deliverMessage(final MqttMessage message) {
		callbackHub.dispatch(message);
	}
}
