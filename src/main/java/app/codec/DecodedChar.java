package app.codec;

/**
 * One character read by BitStreamTextDecoder, with the bit position after it. '$' stands for the
 * FNC1 end character.
 */
final class DecodedChar {
    static final char END = '$';

    private final int consumed;
    private final char value;

    DecodedChar(int consumed, char value) {
        this.consumed = consumed;
        this.value = value;
    }

    /** The bit position after this character. */
    int consumed() {
        return consumed;
    }

    char value() {
        return value;
    }

    boolean isEnd() {
        return value == END;
    }
}
