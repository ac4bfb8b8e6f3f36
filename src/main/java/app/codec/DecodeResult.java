package app.codec;

/**
 * Text decoded up to a bit position, with an optional digit left over for the next pass.
 */
final class DecodeResult {
    private static final int NO_EXTRA = -1;

    private final int position;
    private final String text;
    private final int extra;

    DecodeResult(int position, String text) {
        this(position, text, NO_EXTRA);
    }

    DecodeResult(int position, String text, int extra) {
        this.position = position;
        this.text = text;
        this.extra = extra;
    }

    int position() {
        return position;
    }

    String text() {
        return text;
    }

    boolean hasExtra() {
        return extra != NO_EXTRA;
    }

    int extra() {
        return extra;
    }
}
