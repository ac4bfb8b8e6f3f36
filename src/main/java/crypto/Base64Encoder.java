package crypto;

import android.util.Base64;

/**
 * Base64 text without line breaks.
 */
public abstract class Base64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
