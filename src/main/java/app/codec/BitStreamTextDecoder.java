/*
 * Decodes text from a BitArray of variable-length codes, keeping the read position and the current
 * mode (digit pairs, alphanumeric or punctuation) in a shared BitReader. decode calls
 * decodeSegment once per pass; decodeSegment clears the shared output buffer, seeks the reader and
 * runs decodeSegments, which sends each step to the segment decoder for the current mode until a
 * segment finishes or stops advancing. Each segment decoder reads characters while its has*Mode
 * check accepts the next bits, then looks for a three-bit terminator or the 00100 latch to change
 * mode. Each pass's text goes through CharsetConverter into the caller's builder, and a leftover
 * digit is carried into the next pass.
 */
package app.codec;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

final class BitStreamTextDecoder {
    /**
     * Holds the position and mode across every step; decodeSegment seeks it to the requested
     * start, so its position after a pass becomes the next pass's start.
     */
    private final BitReader reader = new BitReader();
    /**
     * Reused by every pass: decodeSegment clears it first, so its text is valid only until the
     * next call.
     */
    private final StringBuilder output = new StringBuilder();
    private final BitArray bits;

    BitStreamTextDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * Returns the character and the position just after it. A 5-bit value of 5..14 gives a digit
     * (7 gives '2') and 15 gives '$'; otherwise 6 bits are read, where 32..57 map to 'A'..'Z' (40
     * gives 'I') and 58..62 map to five symbols. For any position hasAlphaMode accepts, the value
     * falls in a handled range, so the IllegalStateException is reached only when that check is
     * skipped.
     */
    private DecodedChar readAlphaChar(int position) {
        int value = this.readBits(position, 5);
        if (value == 15) {
            return new DecodedChar(position + 5, '$');
        } else if (value >= 5 && value < 15) {
            return new DecodedChar(position + 5, (char) (value + 48 - 5));
        } else {
            value = this.readBits(position, 6);
            if (value >= 32 && value < 58) {
                return new DecodedChar(position + 6, (char) (value + 33));
            } else {
                char symbol;
                switch (value) {
                    case 58:
                        symbol = '*';
                        break;
                    case 59:
                        symbol = ',';
                        break;
                    case 60:
                        symbol = '-';
                        break;
                    case 61:
                        symbol = '.';
                        break;
                    case 62:
                        symbol = '/';
                        break;
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + value);
                }

                return new DecodedChar(position + 6, symbol);
            }
        }
    }

    /**
     * Uses the same 5-bit digits and '$' as readAlphaChar. Otherwise 7 bits are read: 64..89
     * become 'A'..'Z' (value + 1, so 64 gives 'A') and 90..115 become 'a'..'z' (value + 7, so 90
     * gives 'a'). Only after that are 8 bits read for the symbol table.
     */
    private DecodedChar readPunctChar(int position) throws FormatException {
        int value = this.readBits(position, 5);
        if (value == 15) {
            return new DecodedChar(position + 5, '$');
        } else if (value >= 5 && value < 15) {
            return new DecodedChar(position + 5, (char) (value + 48 - 5));
        } else {
            value = this.readBits(position, 7);
            if (value >= 64 && value < 90) {
                return new DecodedChar(position + 7, (char) (value + 1));
            } else if (value >= 90 && value < 116) {
                return new DecodedChar(position + 7, (char) (value + 7));
            } else {
                // 8-bit codes 232..252 map to symbols. hasPunctMode admits only those, so FormatException is
                // thrown only for unchecked positions.
                value = this.readBits(position, 8);
                char symbol;
                switch (value) {
                    case 232:
                        symbol = '!';
                        break;
                    case 233:
                        symbol = '"';
                        break;
                    case 234:
                        symbol = '%';
                        break;
                    case 235:
                        symbol = '&';
                        break;
                    case 236:
                        symbol = '\'';
                        break;
                    case 237:
                        symbol = '(';
                        break;
                    case 238:
                        symbol = ')';
                        break;
                    case 239:
                        symbol = '*';
                        break;
                    case 240:
                        symbol = '+';
                        break;
                    case 241:
                        symbol = ',';
                        break;
                    case 242:
                        symbol = '-';
                        break;
                    case 243:
                        symbol = '.';
                        break;
                    case 244:
                        symbol = '/';
                        break;
                    case 245:
                        symbol = ':';
                        break;
                    case 246:
                        symbol = ';';
                        break;
                    case 247:
                        symbol = '<';
                        break;
                    case 248:
                        symbol = '=';
                        break;
                    case 249:
                        symbol = '>';
                        break;
                    case 250:
                        symbol = '?';
                        break;
                    case 251:
                        symbol = '_';
                        break;
                    case 252:
                        symbol = ' ';
                        break;
                    default:
                        throw FormatException.getFormatInstance();
                }

                return new DecodedChar(position + 8, symbol);
            }
        }
    }

    /**
     * Reads two base-11 values from one group.
     */
    private NumericGroup readNumericGroup(int position) throws FormatException {
        int end = position + 7;
        if (end > this.bits.getSize()) {
            // With fewer than 7 bits left, only 4 are read and the group consumes everything up to
            // getSize(). A value of 0 yields 10 twice; any other n yields n - 1 and 10.
            int value = this.readBits(position, 4);
            return value == 0 ? new NumericGroup(this.bits.getSize(), 10, 10) : new NumericGroup(this.bits.getSize(), value - 1, 10);
        } else {
            // The stored value is offset by 8 and split by 11. Raw 0b0101101 = 45 gives 37, so
            // first 3 and second 4. Raw 18 gives 10, so first 0 and second 10.
            int value = this.readBits(position, 7) - 8;
            return new NumericGroup(end, value / 11, value % 11);
        }
    }

    /**
     * Packs count entries most significant first: get() true at offsets 0 and 2 of three gives 0b101
     * = 5. There is no bound check, so callers confirm the range against getSize() first.
     */
    static int readBitsFrom(BitArray source, int start, int count) {
        int result = 0;

        for (int offset = 0; offset < count; ++offset) {
            int next = result;
            if (source.get(start + offset)) {
                // Subtraction binds before the shift and the shift before |, so this is result |
                // (1 << (count - offset - 1)).
                next = result | 1 << count - offset - 1;
            }

            result = next;
        }

        return result;
    }

    /**
     * True only when three positions exist and all are clear; with two or fewer left it returns
     * false.
     */
    private boolean isTerminator(int position) {
        int end = position + 3;
        if (end > this.bits.getSize()) {
            return false;
        } else {
            while (position < end) {
                if (this.bits.get(position)) {
                    return false;
                }

                ++position;
            }

            return true;
        }
    }

    /**
     * Matches the pattern 00100 (only offset 2 set), cut short at getSize(). At least one position must
     * remain.
     */
    private boolean isByteLatch(int position) {
        // Because the scan stops at getSize(), a short tail can match. Two clear positions left:
        // offsets 0 and 1 pass, offset 2 is out of range, and the result is true.
        if (position + 1 > this.bits.getSize()) {
            return false;
        } else {
            for (int offset = 0; offset < 5; ++offset) {
                int index = offset + position;
                if (index >= this.bits.getSize()) {
                    break;
                }

                if (offset == 2) {
                    if (!this.bits.get(position + 2)) {
                        return false;
                    }
                } else if (this.bits.get(index)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * True when up to four positions, cut short at getSize(), are all clear.
     */
    private boolean isEmptyTail(int position) {
        if (position + 1 > this.bits.getSize()) {
            return false;
        } else {
            for (int offset = 0; offset < 4; ++offset) {
                int index = offset + position;
                if (index >= this.bits.getSize()) {
                    break;
                }

                if (this.bits.get(index)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Each width is read only after confirming enough bits remain. A 5-bit value of 5..15 covers
     * digits and '$'. Codes that reach the 6-bit test have a 5-bit prefix outside 5..15, so the
     * accepted 6-bit range 16..62 in effect admits 32..62, the same values readAlphaChar decodes.
     */
    private boolean hasAlphaMode(int position) {
        if (position + 5 > this.bits.getSize()) {
            return false;
        } else {
            int value = this.readBits(position, 5);
            if (value >= 5 && value < 16) {
                return true;
            } else if (position + 6 > this.bits.getSize()) {
                return false;
            } else {
                value = this.readBits(position, 6);
                return value >= 16 && value < 63;
            }
        }
    }

    /**
     * Mirrors hasAlphaMode for readPunctChar. It accepts 5-bit 5..15, then 7-bit 64..115, then
     * 8-bit 232..252, and reads each width only when enough bits remain.
     */
    private boolean hasPunctMode(int position) {
        if (position + 5 > this.bits.getSize()) {
            return false;
        } else {
            int value = this.readBits(position, 5);
            if (value >= 5 && value < 16) {
                return true;
            } else if (position + 7 > this.bits.getSize()) {
                return false;
            } else {
                value = this.readBits(position, 7);
                if (value >= 64 && value < 116) {
                    return true;
                } else if (position + 8 > this.bits.getSize()) {
                    return false;
                } else {
                    value = this.readBits(position, 8);
                    return value >= 232 && value < 253;
                }
            }
        }
    }

    /**
     * With seven or more bits left, this is true when any of the first four bits is set, so the
     * 7-bit value is at least 8 and readNumericGroup's subtraction stays non-negative. Four clear
     * bits are left for isEmptyTail. With four to six bits left it returns true and
     * readNumericGroup takes its short path; with fewer than four it returns false.
     */
    private boolean hasDigitMode(int position) {
        if (position + 7 > this.bits.getSize()) {
            if (position + 4 > this.bits.getSize()) {
                return false;
            }
        } else {
            for (int index = position; index < position + 3; ++index) {
                if (this.bits.get(index)) {
                    return true;
                }
            }

            return this.bits.get(position + 3);
        }

        return true;
    }

    /**
     * Appends alphanumeric characters until one reports isEnd, which ends the pass with done set.
     * Otherwise it consumes a terminator or latch if one is present and returns not done. If
     * neither matches, the position stays where it is, so decodeSegments stops.
     */
    private SegmentResult decodeAlphaSegment() {
        while (this.hasAlphaMode(this.reader.position())) {
            DecodedChar decoded = this.readAlphaChar(this.reader.position());
            this.reader.seek(decoded.consumed());
            if (decoded.isEnd()) {
                DecodeResult result = new DecodeResult(this.reader.position(), this.output.toString());
                return new SegmentResult(result, true);
            }

            this.output.append(decoded.value());
        }

        if (this.isTerminator(this.reader.position())) {
            // A terminator skips its three bits, then the reader is aligned with alignToByte.
            this.reader.skip(3);
            this.reader.alignToByte();
        } else if (this.isByteLatch(this.reader.position())) {
            // Clamps to getSize() when fewer than five positions remain. At exactly five, both branches
            // reach getSize().
            if (this.reader.position() + 5 < this.bits.getSize()) {
                this.reader.skip(5);
            } else {
                this.reader.seek(this.bits.getSize());
            }

            this.reader.switchToAlpha();
        }

        return new SegmentResult(false);
    }

    /**
     * Each step runs the segment decoder for the reader's current mode, which a latch may just
     * have changed.
     */
    private DecodeResult decodeSegments() throws FormatException {
        while (true) {
            int start = this.reader.position();
            boolean done;
            SegmentResult segment;
            if (this.reader.isAlphaMode()) {
                segment = this.decodeAlphaSegment();
                done = segment.isDone();
            } else if (this.reader.isPunctMode()) {
                segment = this.decodePunctSegment();
                done = segment.isDone();
            } else {
                segment = this.decodeDigitSegment();
                done = segment.isDone();
            }

            // Keep going while a segment advances the position without finishing
            if ((start != this.reader.position() || done) && !done) {
                continue;
            }

            return segment.result();
        }
    }

    /**
     * Follows the same flow as decodeAlphaSegment for punctuation codes; after a latch it calls
     * switchMode.
     */
    private SegmentResult decodePunctSegment() throws FormatException {
        while (this.hasPunctMode(this.reader.position())) {
            DecodedChar decoded = this.readPunctChar(this.reader.position());
            this.reader.seek(decoded.consumed());
            if (decoded.isEnd()) {
                DecodeResult result = new DecodeResult(this.reader.position(), this.output.toString());
                return new SegmentResult(result, true);
            }

            this.output.append(decoded.value());
        }

        if (this.isTerminator(this.reader.position())) {
            this.reader.skip(3);
            this.reader.alignToByte();
        } else if (this.isByteLatch(this.reader.position())) {
            if (this.reader.position() + 5 < this.bits.getSize()) {
                this.reader.skip(5);
            } else {
                this.reader.seek(this.bits.getSize());
            }

            this.reader.switchMode();
        }

        return new SegmentResult(false);
    }

    /**
     * Reads digit pairs, appending ints in decimal (3 then 4 gives "34"). A terminal group ends
     * the pass, and its second value becomes the result's extra unless the group is
     * single-character. A non-terminal single-character group appends only its first value and
     * also ends the pass.
     */
    private SegmentResult decodeDigitSegment() throws FormatException {
        while (this.hasDigitMode(this.reader.position())) {
            NumericGroup group = this.readNumericGroup(this.reader.position());
            this.reader.seek(group.consumed());
            if (group.isTerminal()) {
                DecodeResult result;
                if (group.isSingleChar()) {
                    result = new DecodeResult(this.reader.position(), this.output.toString());
                } else {
                    result = new DecodeResult(this.reader.position(), this.output.toString(), group.second());
                }

                return new SegmentResult(result, true);
            }

            this.output.append(group.first());
            if (group.isSingleChar()) {
                DecodeResult result = new DecodeResult(this.reader.position(), this.output.toString());
                return new SegmentResult(result, true);
            }

            this.output.append(group.second());
        }

        // When no group fits, a tail of up to four clear bits switches mode and skips four
        // positions.
        if (this.isEmptyTail(this.reader.position())) {
            this.reader.switchMode();
            this.reader.skip(4);
        }

        return new SegmentResult(false);
    }

    /**
     * Existing builder content stays in front, and each pass appends its converted text. A null
     * from CharsetConverter.convert appends nothing.
     */
    String decode(StringBuilder builder, int position) throws FormatException, NotFoundException {
        String remainder = null;

        while (true) {
            DecodeResult result = this.decodeSegment(position, remainder);
            String converted = CharsetConverter.convert(result.text());
            if (converted != null) {
                builder.append(converted);
            }

            if (result.hasExtra()) {
                // An extra digit from this pass is seeded into the next pass's output by
                // decodeSegment.
                remainder = String.valueOf(result.extra());
            } else {
                remainder = null;
            }

            // Stops when a pass leaves the position unchanged and returns the whole builder
            // content.
            if (position == result.position()) {
                return builder.toString();
            }

            position = result.position();
        }
    }

    DecodeResult decodeSegment(int position, String remainder) throws FormatException {
        // Order matters here: output is cleared and the remainder seeded before seeking, and
        // decodeSegments reads from wherever the reader now stands.
        this.output.setLength(0);
        if (remainder != null) {
            this.output.append(remainder);
        }

        this.reader.seek(position);
        DecodeResult result = this.decodeSegments();
        // The position always comes from the reader and the text from output; only extra is kept
        // from the segment result. A null result, where no segment finished, still yields the text
        // gathered so far.
        if (result == null || !result.hasExtra()) {
            result = new DecodeResult(this.reader.position(), this.output.toString());
        } else {
            result = new DecodeResult(this.reader.position(), this.output.toString(), result.extra());
        }

        return result;
    }

    /**
     * Like readBitsFrom, this has no bound check; the has*Mode callers check against getSize()
     * first.
     */
    int readBits(int position, int count) {
        return readBitsFrom(this.bits, position, count);
    }
}
