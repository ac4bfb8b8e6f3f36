package app.callback;

import android.graphics.Bitmap;

/**
 * Callback that hands a single Bitmap to the caller through onBitmap.
 */
public interface BitmapCallback {

	/**
	 * 获得Bitmap
	 * @param bitmap Bitmap参数
	 */
	void onBitmap(Bitmap bitmap);
}
