package app.jsbridge;

import collections.MapFactory;

import java.util.Map;

import tuples.PairFactory;

/**
 * Maps Android key codes to key names.
 */
public abstract class KeyCodeNames {

    /**
     * Maps keycodes to string names.
     */
    private static final Map<Integer, String> keyNameMap = MapFactory.mapOf(
            PairFactory.pairOf(7, "0"),
            PairFactory.pairOf(8, "1"),
            PairFactory.pairOf(9, "2"),
            PairFactory.pairOf(10, "3"),
            PairFactory.pairOf(11, "4"),
            PairFactory.pairOf(12, "5"),
            PairFactory.pairOf(13, "6"),
            PairFactory.pairOf(14, "7"),
            PairFactory.pairOf(15, "8"),
            PairFactory.pairOf(16, "9"),
            PairFactory.pairOf(4, "Esc"),
            PairFactory.pairOf(112, "Delete"),
            PairFactory.pairOf(29, "A"),
            PairFactory.pairOf(30, "B"),
            PairFactory.pairOf(31, "C"),
            PairFactory.pairOf(32, "D"),
            PairFactory.pairOf(33, "E"),
            PairFactory.pairOf(34, "F"),
            PairFactory.pairOf(35, "G"),
            PairFactory.pairOf(36, "H"),
            PairFactory.pairOf(37, "I"),
            PairFactory.pairOf(38, "J"),
            PairFactory.pairOf(39, "K"),
            PairFactory.pairOf(40, "L"),
            PairFactory.pairOf(41, "M"),
            PairFactory.pairOf(42, "N"),
            PairFactory.pairOf(43, "O"),
            PairFactory.pairOf(44, "P"),
            PairFactory.pairOf(45, "Q"),
            PairFactory.pairOf(46, "R"),
            PairFactory.pairOf(47, "S"),
            PairFactory.pairOf(48, "T"),
            PairFactory.pairOf(49, "U"),
            PairFactory.pairOf(50, "V"),
            PairFactory.pairOf(51, "W"),
            PairFactory.pairOf(52, "X"),
            PairFactory.pairOf(53, "Y"),
            PairFactory.pairOf(54, "Z"),
            PairFactory.pairOf(55, ","),
            PairFactory.pairOf(56, "."),
            PairFactory.pairOf(76, "/"),
            PairFactory.pairOf(61, "Tab"),
            PairFactory.pairOf(71, "["),
            PairFactory.pairOf(72, "]"),
            PairFactory.pairOf(73, "\\"),
            PairFactory.pairOf(115, "Caps Lock"),
            PairFactory.pairOf(59, "Shift"),   // KEYCODE_SHIFT_LEFT
            PairFactory.pairOf(60, "Shift"),   // KEYCODE_SHIFT_RIGHT
            PairFactory.pairOf(66, "Enter"),
            PairFactory.pairOf(74, ";"),
            PairFactory.pairOf(75, "'"),
            PairFactory.pairOf(57, "Alt"),    // KEYCODE_ALT_LEFT
            PairFactory.pairOf(58, "Alt"),    // KEYCODE_ALT_RIGHT
            PairFactory.pairOf(62, "Space"),
            PairFactory.pairOf(67, "BackSpace"),
            PairFactory.pairOf(68, "`"),
            PairFactory.pairOf(69, "-"),
            PairFactory.pairOf(70, "="),
            PairFactory.pairOf(19, "Up"),
            PairFactory.pairOf(20, "Down"),
            PairFactory.pairOf(21, "Left"),
            PairFactory.pairOf(22, "Right")
    );

    /**
     * Get the name for a keycode, or null if it has none.
     */
    public static final String getKeyName(int keycode) {
        // Returns null for any keycode not in the map, for example 0, negative values or the
        // numpad digits. Left and right Alt both yield "Alt" and both Shifts yield "Shift", so a
        // name cannot be mapped back to a single keycode.
        return keyNameMap.get(Integer.valueOf(keycode));
    }

    /**
     * Normalize right-hand modifier keycodes to their left-hand ones.
     * KEYCODE_ALT_RIGHT (58) -> KEYCODE_ALT_LEFT (57)
     * KEYCODE_SHIFT_RIGHT (60) -> KEYCODE_SHIFT_LEFT (59)
     */
    public static final int normalizeKeyCode(int keycode) {
        // Only Alt and Shift are folded; other paired modifiers such as Ctrl (113/114) pass
        // through unchanged. Normalizing first does not change what getKeyName returns, because
        // both sides already share a name.
        if (keycode == 58) return 57; // ALT_R -> ALT_L
        if (keycode == 60) return 59; // SHIFT_R -> SHIFT_L
        // Every other value, including unknown or negative codes, is returned as given.
        return keycode;
    }
}
