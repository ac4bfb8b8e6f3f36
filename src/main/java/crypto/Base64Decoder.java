package crypto;

import android.util.Base64;

/**
 * Accepts Base64 text with or without line breaks.
 */
public abstract class Base64Decoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
