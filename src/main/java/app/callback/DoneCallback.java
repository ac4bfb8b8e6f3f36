/*
 * Single-method callback signalled when an operation completes, with no result passed.
 */
package app.callback;

public interface DoneCallback {

	/**
	 * 操作完成
	 */
	void onDone();
}
