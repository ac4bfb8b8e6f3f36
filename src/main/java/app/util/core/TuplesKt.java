package app.util.core;

public abstract class TuplesKt {

    /**
     * Converts this value to the [Pair] that contains it as the first element and [that]
     * as the second element.
     *
     * @see [Pair]
     */
    public static final Pair to(Object first, Object that) {
        // Builds a Pair of first and that; nulls are allowed.
        return new Pair(first, that);
    }

}
