/*
 * Holds one process-wide boolean that starts false and is read and written statically.
 */
package app.navigation;

public abstract class FeatureFlags {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }
}
