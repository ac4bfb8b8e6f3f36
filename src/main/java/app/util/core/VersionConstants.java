/*
 * Supplies the version behind Version.LATEST, building a new 2.0.0 instance on each call.
 */
package app.util.core;

final class VersionConstants {

    public static final VersionConstants INSTANCE = new VersionConstants();

    public static final Version latestVersion() {
        return new Version(2, 0, 0);
    }

    private VersionConstants() {
    }
}
