package app.callback;

/**
 * 提供开始和成功两个通知操作点
 */
public interface NotifyCallback {

	/**
	 * 操作开始
	 */
	void onStart();

	/**
	 * 操作已完成
	 */
	void onSuccess();
}
