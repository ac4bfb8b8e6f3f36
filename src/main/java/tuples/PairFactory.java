package tuples;

import kotlin.Pair;

/**
 * Pairs for MapFactory.mapOf, as Kotlin's "a to b" builds them.
 */
public abstract class PairFactory {

    public static <A, B> Pair<A, B> pairOf(A first, B second) {
        return kotlin.TuplesKt.to(first, second);
    }
}
