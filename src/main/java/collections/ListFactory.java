package collections;

import java.util.List;

/**
 * Read-only lists, as Kotlin's listOf builds them.
 */
public abstract class ListFactory {

    /**
     * A fixed-size list view of the array, in its order.
     */
    public static <T> List<T> listOf(T[] elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }
}
