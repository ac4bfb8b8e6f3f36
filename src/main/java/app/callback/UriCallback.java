package app.callback;

import android.net.Uri;

/**
 * Callback that hands a single Uri to the caller through onUri.
 */
public interface UriCallback {

	/**
	 * 获得Uri
	 * @param uri Uri
	 */
	void onUri(Uri uri);
}
