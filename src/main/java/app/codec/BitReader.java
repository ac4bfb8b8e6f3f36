package app.codec;

/**
 * Read position and current mode of BitStreamTextDecoder. It starts at 0 in numeric mode.
 */
final class BitReader {
    private static final int NUMERIC = 0;
    private static final int ALPHA = 1;
    private static final int PUNCT = 2;

    private int position;
    private int mode = NUMERIC;

    int position() {
        return position;
    }

    void seek(int position) {
        this.position = position;
    }

    void skip(int count) {
        position += count;
    }

    boolean isAlphaMode() {
        return mode == ALPHA;
    }

    boolean isPunctMode() {
        return mode == PUNCT;
    }

    /** After the 000 latch of a text mode: back to numeric mode. */
    void alignToByte() {
        mode = NUMERIC;
    }

    /** After the 00100 latch out of alphanumeric mode: on to the punctuation mode. */
    void switchToAlpha() {
        mode = PUNCT;
    }

    /** After the numeric 0000 latch or the punctuation 00100 latch: alphanumeric mode. */
    void switchMode() {
        mode = ALPHA;
    }
}
