/*
 * Sums an int array: an empty array gives 0, and totals beyond the int range wrap around.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayUtil {
    public static final int sum(int[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        int i = 0;
        for (int value : array) {
            i += value;
        }
        return i;
    }
}
