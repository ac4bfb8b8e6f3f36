package app.codec;

import com.google.zxing.NotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the digits of a GS1 element string into "(AI)value" fields, using the data length of each
 * application identifier (fixed, or variable up to a maximum).
 */
final class CharsetConverter {
    /** Entry "AI" + 'f' (fixed) or 'v' (variable up to) + length. */
    private static final String[] TWO_DIGIT = {
            "00f18", "01f14", "02f14", "10v20", "11f6", "12f6", "13f6", "15f6", "16f6", "17f6",
            "20f2", "21v20", "22v29", "30v8", "37v8",
            "90v30", "91v30", "92v30", "93v30", "94v30", "95v30", "96v30", "97v30", "98v30", "99v30"};
    private static final String[] THREE_DIGIT = {
            "235v28", "240v30", "241v30", "242v6", "243v20", "250v30", "251v30", "253v30", "254v20",
            "255v25", "400v30", "401v30", "402f17", "403v30", "410f13", "411f13", "412f13", "413f13",
            "414f13", "415f13", "416f13", "417f13", "420v20", "421v15", "422f3", "423v15", "424f3",
            "425v15", "426f3", "427v3", "710v20", "711v20", "712v20", "713v20", "714v20", "715v20"};
    /** Three digits plus one more digit (decimal point position). */
    private static final String[] THREE_DIGIT_PLUS_DIGIT = {
            "390v15", "391v18", "392v15", "393v18", "394f4", "395f6", "703v30", "723v30"};
    private static final String[] FOUR_DIGIT = {
            "4300v35", "4301v35", "4302v70", "4303v70", "4304v70", "4305v70", "4306v70", "4307f2",
            "4308v30", "4309f20", "4310v35", "4311v35", "4312v70", "4313v70", "4314v70", "4315v70",
            "4316v70", "4317f2", "4318v20", "4319v30", "4320v35", "4321f1", "4322f1", "4323f1",
            "4324f10", "4325f10", "4326f6", "7001f13", "7002v30", "7003f10", "7004v4", "7005v12",
            "7006f6", "7007v12", "7008v3", "7009v10", "7010v2", "7011v10", "7020v20", "7021v20",
            "7022v20", "7023v30", "7040f4", "7240v20", "8001f14", "8002v20", "8003v30", "8004v30",
            "8005f6", "8006f18", "8007v34", "8008v12", "8009v50", "8010v30", "8011v12", "8012v20",
            "8013v25", "8017f18", "8018f18", "8019v10", "8020v25", "8026f18", "8100f6", "8101f10",
            "8102f2", "8110v70", "8111f4", "8112v70", "8200v70"};

    private static final Map<String, String> TWO_DIGIT_LENGTH = table(TWO_DIGIT);
    private static final Map<String, String> THREE_DIGIT_LENGTH = table(THREE_DIGIT);
    private static final Map<String, String> THREE_DIGIT_PLUS_DIGIT_LENGTH = table(THREE_DIGIT_PLUS_DIGIT);
    private static final Map<String, String> FOUR_DIGIT_LENGTH = table(FOUR_DIGIT);

    static {
        // Weights and measures: 310-316, 320-337, 340-357, 360-369, each six digits.
        int[][] ranges = {{310, 316}, {320, 337}, {340, 357}, {360, 369}};
        for (int[] range : ranges) {
            for (int ai = range[0]; ai <= range[1]; ai++) {
                THREE_DIGIT_PLUS_DIGIT_LENGTH.put(String.valueOf(ai), "f6");
            }
        }
    }

    private CharsetConverter() {
    }

    private static Map<String, String> table(String[] entries) {
        Map<String, String> map = new HashMap<>();
        for (String entry : entries) {
            int split = entry.indexOf('f') >= 0 ? entry.indexOf('f') : entry.indexOf('v');
            map.put(entry.substring(0, split), entry.substring(split));
        }
        return map;
    }

    /**
     * Returns null for empty input; throws NotFoundException when no identifier matches or a fixed
     * field is too short.
     */
    static String convert(String raw) throws NotFoundException {
        if (raw.isEmpty()) {
            return null;
        }
        if (raw.length() < 2) {
            throw NotFoundException.getNotFoundInstance();
        }
        String length = TWO_DIGIT_LENGTH.get(raw.substring(0, 2));
        if (length != null) {
            return field(2, length, raw);
        }
        if (raw.length() < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        String firstThree = raw.substring(0, 3);
        length = THREE_DIGIT_LENGTH.get(firstThree);
        if (length != null) {
            return field(3, length, raw);
        }
        if (raw.length() < 4) {
            throw NotFoundException.getNotFoundInstance();
        }
        length = THREE_DIGIT_PLUS_DIGIT_LENGTH.get(firstThree);
        if (length != null) {
            return field(4, length, raw);
        }
        length = FOUR_DIGIT_LENGTH.get(raw.substring(0, 4));
        if (length != null) {
            return field(4, length, raw);
        }
        throw NotFoundException.getNotFoundInstance();
    }

    private static String field(int aiSize, String length, String raw) throws NotFoundException {
        boolean fixed = length.charAt(0) == 'f';
        int size = Integer.parseInt(length.substring(1));
        if (raw.length() < aiSize) {
            throw NotFoundException.getNotFoundInstance();
        }
        String ai = raw.substring(0, aiSize);
        int end = aiSize + size;
        if (fixed) {
            if (raw.length() < end) {
                throw NotFoundException.getNotFoundInstance();
            }
        } else {
            end = Math.min(raw.length(), end);
        }
        String result = '(' + ai + ')' + raw.substring(aiSize, end);
        String rest = convert(raw.substring(end));
        return rest == null ? result : result + rest;
    }
}
