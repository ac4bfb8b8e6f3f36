package text;

/**
 * String comparisons with an ignoreCase switch, in the shape of the Kotlin text functions the
 * callers were compiled against (contains with its default-argument mask).
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equals(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * Whether other occurs in text. Bit 2 of mask set means ignoreCase was left at its default,
     * false; the last argument is unused.
     */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object unused) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        String source = text.toString();
        String target = other.toString();
        if (!ignoreCase) {
            return source.contains(target);
        }
        return indexOfIgnoreCase(source, target) >= 0;
    }

    private static int indexOfIgnoreCase(String source, String target) {
        for (int i = 0; i + target.length() <= source.length(); i++) {
            if (source.regionMatches(true, i, target, 0, target.length())) {
                return i;
            }
        }
        return -1;
    }
}
