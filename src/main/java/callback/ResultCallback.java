/*
 * Callback contract for an operation's outcome: cancelled, succeeded, or failed with an id and
 * message.
 */
package callback;

public interface ResultCallback {
	void onCancel();
	void onError(final int id, final CharSequence s);

	void onSuccess();

}
