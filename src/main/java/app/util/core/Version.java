package app.util.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each component must be in 0..255. Ordering, equality and hashing all use the packed code only.
 */
public final class Version implements Comparable {

    public static final Companion Companion = new Companion(null);

    /**
     * Built during class initialization, after Companion, from VersionConstants.
     */
    public static final Version LATEST = VersionConstants.latestVersion();

    /**
     * Major version component
     */
    private final int major;

    /**
     * Minor version component
     */
    private final int minor;

    /**
     * Patch version component
     */
    private final int patch;

    /**
     * Packed form of the components, used for comparison and hashing.
     */
    private final int code;

    /**
     * Creates a Version instance with the specified major, minor, and patch components.
     *
     * @param major the major version component
     * @param minor the minor version component
     * @param patch the patch version component
     * @throws IllegalArgumentException if any component is outside the valid range [0, 255]
     */
    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // Packing also validates the components, so out-of-range input throws before the
        // constructor returns.
        this.code = pack(major, minor, patch);
    }

    /**
     * Each component gets 8 bits, so the range check keeps them from overlapping. For example,
     * 1.2.3 packs to 65536 + 512 + 3 = 66051, and 2.0.0 packs to 131072.
     */
    private int pack(int major, int minor, int patch) {
        if (major < 0 || major >= 256 ||
                minor < 0 || minor >= 256 ||
                patch < 0 || patch >= 256) {
            String message = "Version components are out of range: " +
                    major + "." + minor + "." + patch;
            throw new IllegalArgumentException(message.toString());
        }
        return (major << 16) + (minor << 8) + patch;
    }

    /**
     * Compares this version with another version lexicographically by major, minor, and patch components.
     *
     * @param other the version to compare with
     * @return a negative integer, zero, or a positive integer as this version is less than, equal to, or greater than the specified version
     */
    public int compareVersion(Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Codes lie in 0..16777215, so this subtraction cannot overflow. A null other throws.
        return this.code - other.code;
    }

    /**
     * Compares this [Version] with another [Version] lexicographically.
     *
     * @param other the version to compare to this one.
     * @return a negative integer, zero, or a positive integer as this version is less than, equal to, or greater than the specified version respectively.
     */
    @Override
    public int compareTo(Object other) {
        // Passing anything that is not a Version throws ClassCastException.
        return compareVersion((Version) other);
    }

    /**
     * Checks if this version is equal to another version.
     *
     * @param other the version to check for equality
     * @return true if the versions are equal, false otherwise
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        Version otherVersion = other instanceof Version ? (Version) other : null;
        if (otherVersion == null) {
            return false;
        }
        // Equal codes mean equal components, which keeps this consistent with compareTo and
        // hashCode.
        return this.code == otherVersion.code;
    }

    /**
     * Returns a hash code based on the major, minor, and patch components.
     *
     * @return the hash code for this version
     */
    @Override
    public int hashCode() {
        return this.code;
    }

    /**
     * Returns the version as a string in format "major.minor.patch".
     *
     * @return the string representation of this version
     */
    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    /**
     * Has no members; the marker constructor only delegates.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
