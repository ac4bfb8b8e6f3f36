package app.callback;

/**
 * 操作完成时触发此事件
 */
public interface FinishCallback {

	/**
	 * 操作已完成
	 */
	void onFinished();
}
