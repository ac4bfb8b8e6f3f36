/*
 * Maps status codes to string resource ids, and any unknown code falls back to the status 0 label;
 * codes lists the seven mapped statuses, not in numeric order.
 */
package labels;

import com.telteren.R;

import java.util.HashMap;

public abstract class StatusLabels {

    public final static int[] codes = {
        0, 3, 4, 7, 8, 1, 5
    };

    private static final java.util.Map labelMap = new HashMap();
    static {
        labelMap.put(0, R.string.T00358);
        labelMap.put(1, R.string.T00353);
        labelMap.put(3, R.string.T00355);
        labelMap.put(4, R.string.T00356);
        labelMap.put(5, R.string.T00498);
        labelMap.put(7, R.string.T00461);
        labelMap.put(8, R.string.T00462);
    }

    public static int getLabel(int status) {
        // containsKey guards the unboxing cast; for example, status 2 has no entry and yields
        // T00358, the status 0 label.
        return labelMap.containsKey(status) ?
                (int)labelMap.get(status) : R.string.T00358;
    }
}
