package app.codec;

import com.google.zxing.FormatException;

/**
 * Two base-11 digits read together; 10 stands for the FNC1 end character.
 */
final class NumericGroup {
    static final int END = 10;

    private final int consumed;
    private final int first;
    private final int second;

    NumericGroup(int consumed, int first, int second) throws FormatException {
        if (first < 0 || first > END || second < 0 || second > END) {
            throw FormatException.getFormatInstance();
        }
        this.consumed = consumed;
        this.first = first;
        this.second = second;
    }

    /** The bit position after this group. */
    int consumed() {
        return consumed;
    }

    int first() {
        return first;
    }

    int second() {
        return second;
    }

    /** The first digit is the end character. */
    boolean isTerminal() {
        return first == END;
    }

    /** The second digit is the end character, so only the first one is text. */
    boolean isSingleChar() {
        return second == END;
    }
}
