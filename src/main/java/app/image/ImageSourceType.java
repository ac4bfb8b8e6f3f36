package app.image;

import app.util.StringUtil;

/**
 * Where a touch-point icon comes from: a file under the app's html directory, or the image itself
 * as "base64," followed by the Base64 data.
 */
public abstract class ImageSourceType {

    public static final int FILE = 0;
    public static final int BASE64 = 1;
    public static final int NONE = -1;

    public static int classify(String uri) {
        if (StringUtil.isBlank(uri)) {
            return NONE;
        }
        return uri.startsWith("base64,") ? BASE64 : FILE;
    }
}
