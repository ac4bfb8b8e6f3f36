package app.util;

public abstract class ColorUtils {

    /**
     * Lower-case hex digits of a colour channel, without padding: 255 gives "ff", 10 gives "a".
     */
    public static String toHex(int value) {
        return Integer.toHexString(value);
    }

    /**
     * Two hex digits of a colour channel, as "#AARRGGBB" needs, except that 0 (also what a missing
     * alpha, NaN * 255, turns into) gives "", so the caller can fall back to its default value.
     */
    public static String toHexString(int value) {
        return value == 0 ? "" : (value < 16 ? "0" : "") + toHex(value);
    }
}
