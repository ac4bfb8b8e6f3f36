package labels;

import com.telteren.R;

import gd.k_2;

import app.util.core.q_2;

import uc.b0_2;

public abstract class ModeLabels {

    private static final int[] order = {1, 0};

    /**
     * Returns the backing array itself, so writing to it changes the order every later caller
     * sees.
     */
    public static final int[] getOrder() {
        return order;
    }

    private static final java.util.Map labelMap =
            b0_2.e(
                    q_2.a(0, R.string.T00349),
                    q_2.a(1, R.string.T00350)
            );

    public static final int getLabel(int mode) {
        Object label = labelMap.get(mode);
        k_2.c(label);
        return ((Number)label).intValue();
    }
}
