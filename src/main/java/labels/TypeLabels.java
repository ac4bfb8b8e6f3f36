/*
 * Maps type codes 0, 1, 2, 3 and 5 to string resource ids; types lists exactly those keys, so
 * looking up each of them finds an entry.
 */
package labels;

import com.telteren.R;

import kotlin.jvm.internal.Intrinsics;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public abstract class TypeLabels {

    /**
     * Code 4 is absent both here and in the map.
     */
    public final static int[] types = {
        0, 1, 2, 3, 5
    };

    private static final java.util.Map labelMap =
            MapsKt.mapOf(
            TuplesKt.to(0, R.string.T00349),
            TuplesKt.to(1, R.string.T00350),
            TuplesKt.to(2, R.string.T00351),
            TuplesKt.to(3, R.string.T00352),
            TuplesKt.to(5, R.string.T00506)
    );

    public static final int getLabel(int typeCode) {
        Object label = labelMap.get(typeCode);
        // Unlike StatusLabels, an unmapped code such as 4 makes checkNotNull throw instead of
        // falling back.
        Intrinsics.checkNotNull(label);
        return ((Number)label).intValue();
    }
}
