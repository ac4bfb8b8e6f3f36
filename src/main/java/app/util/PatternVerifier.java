package app.util;

import com.telteren.manager.ConfigPreferences;
import com.telteren.view.LockPatternView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the unlock pattern set on the security page and checks a drawn one against it. Only a
 * SHA-256 hash of the dot order (indices 0 to 8) is stored, under the preference LOCK_PATTERN.
 */
public class PatternVerifier {
    private static final String KEY = "LOCK_PATTERN";

    /** True when pattern is the one saved last; false when none was saved. */
    public boolean verify(List pattern) {
        String stored = ConfigPreferences.getInstance().getString2(KEY);
        if (StringUtil.isBlank(stored) || pattern == null || pattern.isEmpty()) {
            return false;
        }
        return stored.equals(hash(pattern));
    }

    public static void save(List pattern) {
        ConfigPreferences.getInstance().putString(KEY, hash(pattern));
    }

    private static String hash(List pattern) {
        StringBuilder order = new StringBuilder();
        for (Object cell : pattern) {
            order.append(((LockPatternView.Cell) cell).getIndex());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(order.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
