/*
 * Maps mode codes 0 and 1 to string resource ids, and exposes an order that lists 1 before 0.
 */
package labels;

import com.telteren.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public abstract class ModeLabels {

    /**
     * The same array is returned each time, so a caller's change is seen by later getOrder
     * callers.
     */
    private static final int[] order = {1, 0};

    public static final int[] getOrder() {
        return order;
    }

    private static final java.util.Map labelMap =
            MapsKt.mapOf(
                    TuplesKt.to(0, R.string.T00349),
                    TuplesKt.to(1, R.string.T00350)
            );

    public static final int getLabel(int mode) {
        Object label = labelMap.get(mode);
        // Any mode other than 0 or 1 has no entry, so checkNotNull throws.
        Intrinsics.checkNotNull(label);
        return ((Number)label).intValue();
    }
}
