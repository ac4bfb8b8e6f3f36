package app.util.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a generic pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Pair exhibits value semantics, i.e. two pairs are equal if both components are equal.
 *
 * @param first First value.
 * @param second Second value.
 */
public final class Pair implements Serializable {

    /**
     * Either component may be null; equals, hashCode and toString all handle null.
     */
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the first value.
     */
    public final Object getFirst() {
        return this.first;
    }

    /**
     * Returns the second value.
     */
    public final Object getSecond() {
        return this.second;
    }

    /**
     * Returns first value.
     */
    public final Object component1() {
        // Same as getFirst; the componentN names allow positional unpacking.
        return this.first;
    }

    /**
     * Returns second value.
     */
    public final Object component2() {
        return this.second;
    }

    /**
     * Returns string representation of the [Pair] including its [first] and [second] values.
     */
    public String toString() {
        // For example, a pair of 1 and null prints as "(1, null)".
        return "(" + this.first + ", " + this.second + ')';
    }

    /**
     * Returns `true` if [other] is `Pair` and its
     * [first] and [second] values are respectively
     * equal to this pair components.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only another Pair can be equal, and both components must match.
        if (!(other instanceof Pair)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.first, ((Pair) other).first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, ((Pair) other).second)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the hash code value for this pair.
     */
    public int hashCode() {
        Object object = this.first;

        // The hash is 31 * hash(first) + hash(second), with null counting as 0. Component hashes
        // of 1 and 2 give 33, so swapping the components usually changes the hash.
        int result = (object != null ? object.hashCode() : 0) * 31;
        Object object2 = this.second;
        return result + (object2 != null ? object2.hashCode() : 0);
    }
}
