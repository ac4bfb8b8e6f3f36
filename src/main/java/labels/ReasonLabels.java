/*
 * Pairs three reason string ids with a lookup that maps 0 and 1 to themselves and 2 to 3.
 */
package labels;

import com.telteren.R;

import java.util.HashMap;
import java.util.Map;

public abstract class ReasonLabels {

    public static final int[] labels = {
        R.string.T00461, R.string.T00462, R.string.T00353
    };

    private static Map valueMap = new HashMap();
    static {
        Integer key = 0;
        valueMap.put(key, key);

        key = 1;
        valueMap.put(key, key);

        valueMap.put(2, 3);
    }

    public static int lookup(int labelResId) {
        // Keys other than 0, 1 or 2 give null, and the int cast then throws NullPointerException.
        return (int)valueMap.get(labelResId);
    }
}
