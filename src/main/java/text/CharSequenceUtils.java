package text;

/**
 * Utility class for CharSequence classes.
 */
public abstract class CharSequenceUtils {

    /**
     * Contains any character of <code>search</code> ?
     *
     * @param sequence
     *            {@link CharSequence} to check.
     * @param search
     *            {@link CharSequence} whose characters are searched for.
     * @return boolean, <code>true</code> if {@link CharSequence} contains
     *         any character of <code>search</code>.
     */
    public static boolean contains(final CharSequence sequence, CharSequence search) {
        // A null search gives false. A null sequence is handled by containsAny.
        return search == null ? false : containsAny(sequence, toCharArray2(search));
    }

    /**
     * Contains <code>one of searchChars</code> ?
     * <p>
     * <br>
     * <b>Example </b>
     * <code> CharSequenceUtils.containsAny(&quot;zzabyycdxx&quot;, new char[] { 'z', 'a' } ) = true,
     * <br>CharSequenceUtils.containsAny(&quot;b&quot;, new char[] { 'z', 'a' } ) = false. <br></code>
     * </p>
     *
     * @param sequence
     *            the {@link CharSequence} to check, may be null.
     * @param searchChars
     *            the chars to search for, may be null.
     * @return <code>true</code> if one of the <code>searchChars</code> are
     *         contained in {@link CharSequence}; <code>false</code> if not or
     *         <code>CharSequence</code> or searchChars is null or empty.
     */
    public static boolean containsAny(final CharSequence sequence, final char[] searchChars) {
        // Null or empty on either side gives false.
        if (isEmpty(sequence) || isEmptyArray(searchChars)) {
            return false;
        }
        final int csLength = sequence.length();
        final int searchLength = searchChars.length;
        final int csLast = csLength - 1;
        final int searchLast = searchLength - 1;
        for (int i = 0; i < csLength; i++) {
            final char ch = sequence.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == ch) {
                    if (Character.isHighSurrogate(ch)) {
                        if (j == searchLast) {
                            // missing low surrogate, fine
                            return true;
                        }
                        // The i < csLast check keeps charAt(i + 1) in range.
                        if (i < csLast
                                && searchChars[j + 1] == sequence.charAt(i + 1)) {
                            return true;
                        }
                    } else {
                        // ch is in the Basic Multilingual Plane
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Count how many times the sub {@link CharSequence} appears in the main
     * {@link CharSequence}.
     * <p>
     * <br>
     * <b>Example </b>
     * <code> CharSequenceUtils.countMatches(&quot;abba&quot;, &quot;a&quot;) = 2; <br>CharSequenceUtils.countMatches(&quot;abba&quot;, &quot;ab&quot;) = 1; <br>CharSequenceUtils.countMatches(&quot;abba&quot;, &quot;xx&quot;) = 0; <br></code>
     * </p>
     * 
     * @param subsequence
     *            sub {@link CharSequence} to search for, its count.
     * @param mainsequence
     *            main {@link CharSequence} to search.
     * @return How many times the sub {@link CharSequence} appears in the main
     *         {@link CharSequence}.
     */
    public static int countMatches(CharSequence mainsequence, CharSequence subsequence) {
        if (isEmpty(mainsequence) || isEmpty(subsequence)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        // Matches do not overlap, because the search resumes after each whole match. Example:
        // "aaaa" with "aa" gives 2 and "aaa" with "aa" gives 1.
        while ((idx = indexOf2(mainsequence, subsequence, idx)) != -1) {
            count++;
            idx += subsequence.length();
        }
        return count;
    }

    public static boolean equalsAny(final CharSequence mainsequence, final CharSequence[] subsequence) {
        // Both null gives true. A null array with a non-null value gives false, and an empty array
        // gives false. Once true it stays true. A null element reached before a match throws
        // NullPointerException. equals is used, so a StringBuilder never equals a String with the
        // same text.
        boolean result = mainsequence == null && subsequence == null ? true : false;
        if (subsequence != null) {
            for (int i = 0; i < subsequence.length; i++) {
                if (result || subsequence[i].equals(mainsequence)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    private static int indexOf2(final CharSequence sequence, final CharSequence searchSequence, int start) {
        // Both are turned into Strings on every call. A start past the end returns -1.
        return sequence.toString().indexOf(searchSequence.toString(), start);
    }

    /**
     * Is {@link CharSequence} empty?
     * <p>
     * <br>
     * <b>Example </b>
     * <code> CharSequenceUtils.isEmpty(null) = true, <br> CharSequenceUtils.isEmpty(&quot;&quot;)
     * = true <br> CharSequenceUtils.isEmpty(new String(&quot;&quot;)) = true <br> CharSequenceUtils.isEmpty
     * (new StringBuffer(&quot;&quot;)) = true <br> CharSequenceUtils.isEmpty(&quot;bar&quot;) =
     * false <br></code>
     * </p>
     * 
     * @param cs
     *            a {@link CharSequence} object.
     * @return <code>true</code> if {@link CharSequence} is empty.
     */
    public static boolean isEmpty(final CharSequence cs) {
        // Whitespace-only text counts as non-empty.
        return cs == null || cs.length() == 0;
    }

    /**
     * Is char array empty?
     * 
     * @param cs
     *            a char array.
     * @return <code>true</code> if the array is null or empty.
     */
    private static boolean isEmptyArray(final char[] cs) {
        return cs == null || cs.length == 0;
    }

    /**
     * {@link CharSequence} turn to char[].
     * 
     * @param cs
     *            input {@link CharSequence}.
     * @return char[] representation of the <code>cs</code> parameter.
     */
    private static char[] toCharArray2(final CharSequence cs) {
        // Strings use toCharArray, and other sequences are copied char by char. No null check, so
        // callers must rule out null first.
        if (cs instanceof String) {
            return ((String) cs).toCharArray();
        } else {
            final int sz = cs.length();
            final char[] array = new char[cs.length()];
            for (int i = 0; i < sz; i++) {
                array[i] = cs.charAt(i);
            }
            return array;
        }
    }
}
