/*
 * Translates Android key codes into short display names through one static map built when the
 * class loads. The map covers digits, letters, common punctuation, editing keys, arrows, and the
 * Shift and Alt modifiers. getKeyName is a plain lookup, and normalizeKeyCode is a separate step
 * that folds right-hand Shift and Alt codes onto the left-hand ones; neither method calls the
 * other. Left and right modifiers already map to the same names, so normalizing first never
 * changes the name returned, only the numeric code a caller keeps.
 */
package app.jsbridge;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.TuplesKt;

/**
 * Maps Android key codes to key names.
 */
public abstract class KeyCodeNames {

    /**
     * Maps keycodes to string names.
     */
    private static final Map<Integer, String> keyNameMap = MapsKt.mapOf(
            TuplesKt.to(7, "0"),
            TuplesKt.to(8, "1"),
            TuplesKt.to(9, "2"),
            TuplesKt.to(10, "3"),
            TuplesKt.to(11, "4"),
            TuplesKt.to(12, "5"),
            TuplesKt.to(13, "6"),
            TuplesKt.to(14, "7"),
            TuplesKt.to(15, "8"),
            TuplesKt.to(16, "9"),
            TuplesKt.to(4, "Esc"),
            TuplesKt.to(112, "Delete"),
            TuplesKt.to(29, "A"),
            TuplesKt.to(30, "B"),
            TuplesKt.to(31, "C"),
            TuplesKt.to(32, "D"),
            TuplesKt.to(33, "E"),
            TuplesKt.to(34, "F"),
            TuplesKt.to(35, "G"),
            TuplesKt.to(36, "H"),
            TuplesKt.to(37, "I"),
            TuplesKt.to(38, "J"),
            TuplesKt.to(39, "K"),
            TuplesKt.to(40, "L"),
            TuplesKt.to(41, "M"),
            TuplesKt.to(42, "N"),
            TuplesKt.to(43, "O"),
            TuplesKt.to(44, "P"),
            TuplesKt.to(45, "Q"),
            TuplesKt.to(46, "R"),
            TuplesKt.to(47, "S"),
            TuplesKt.to(48, "T"),
            TuplesKt.to(49, "U"),
            TuplesKt.to(50, "V"),
            TuplesKt.to(51, "W"),
            TuplesKt.to(52, "X"),
            TuplesKt.to(53, "Y"),
            TuplesKt.to(54, "Z"),
            TuplesKt.to(55, ","),
            TuplesKt.to(56, "."),
            TuplesKt.to(76, "/"),
            TuplesKt.to(61, "Tab"),
            TuplesKt.to(71, "["),
            TuplesKt.to(72, "]"),
            TuplesKt.to(73, "\\"),
            TuplesKt.to(115, "Caps Lock"),
            TuplesKt.to(59, "Shift"),   // KEYCODE_SHIFT_LEFT
            TuplesKt.to(60, "Shift"),   // KEYCODE_SHIFT_RIGHT
            TuplesKt.to(66, "Enter"),
            TuplesKt.to(74, ";"),
            TuplesKt.to(75, "'"),
            TuplesKt.to(57, "Alt"),    // KEYCODE_ALT_LEFT
            TuplesKt.to(58, "Alt"),    // KEYCODE_ALT_RIGHT
            TuplesKt.to(62, "Space"),
            TuplesKt.to(67, "BackSpace"),
            TuplesKt.to(68, "`"),
            TuplesKt.to(69, "-"),
            TuplesKt.to(70, "="),
            TuplesKt.to(19, "Up"),
            TuplesKt.to(20, "Down"),
            TuplesKt.to(21, "Left"),
            TuplesKt.to(22, "Right")
    );

    /**
     * Get the name for a keycode, or null if it has none.
     */
    public static final String getKeyName(int keycode) {
        // The int is boxed to match the map's Integer keys. A code with no entry, such as 0,
        // yields null, so callers must check before using the name. Letters always come back
        // uppercase, for example 29 gives "A", because the map stores one name per code with no
        // Shift state.
        return keyNameMap.get(Integer.valueOf(keycode));
    }

    /**
     * Normalize right-hand modifier keycodes to their left-hand ones.
     * KEYCODE_ALT_RIGHT (58) -> KEYCODE_ALT_LEFT (57)
     * KEYCODE_SHIFT_RIGHT (60) -> KEYCODE_SHIFT_LEFT (59)
     */
    public static final int normalizeKeyCode(int keycode) {
        // These are exact equality checks, so only these two right-hand codes are rewritten. A
        // code that is already left-hand, such as 57, falls through unchanged, which makes the
        // method idempotent.
        if (keycode == 58) return 57; // ALT_R -> ALT_L
        if (keycode == 60) return 59; // SHIFT_R -> SHIFT_L
        // Every other value, mapped or not and including negatives, is returned untouched.
        return keycode;
    }
}
