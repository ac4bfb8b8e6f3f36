package labels;

import com.telteren.R;

import gd.k_2;

import app.util.core.q_2;

import uc.b0_2;

public abstract class TypeLabels {

    public final static int[] types = {
        0, 1, 2, 3, 5
    };

    private static final java.util.Map labelMap =
            b0_2.e(
            q_2.a(0, R.string.T00349),
            q_2.a(1, R.string.T00350),
            q_2.a(2, R.string.T00351),
            q_2.a(3, R.string.T00352),
            q_2.a(5, R.string.T00506)
    );

    /**
     * Only codes listed in types have an entry. Code 4 and any other value find nothing in the
     * map.
     */
    public static final int getLabel(int typeCode) {
        Object label = labelMap.get(typeCode);
        k_2.c(label);
        return ((Number)label).intValue();
    }
}
