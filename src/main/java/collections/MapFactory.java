package collections;

import java.util.Map;

import kotlin.Pair;

/**
 * Read-only maps, as Kotlin's mapOf builds them.
 */
public abstract class MapFactory {

    /**
     * A map of the pairs in their order; a later pair with the same key replaces an earlier one.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return kotlin.collections.MapsKt.mapOf(pairs);
    }
}
