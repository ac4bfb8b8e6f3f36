/*
 * Holds one shared table: three two-number rows, then three one-number rows.
 */
package app.dialog;

public abstract class RepeatTable {

    public static final int[][] dayPairs = {
            {7, 1},
            {6, 7},
            {5, 6},
            {6},
            {7},
            {1},
    };

}
