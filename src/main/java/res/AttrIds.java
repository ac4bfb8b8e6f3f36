/*
 * Holds attribute resource ids as int constants. Ids given inline are compile-time constants
 * copied into the classes that use them. alpha, lStar and nestedScrollViewStyle get their values
 * in the static block, so callers read them from this class at run time.
 */
package res;

public abstract class AttrIds {

    public static final int alpha;
    public static final int font = 2130969109;
    public static final int fontProviderAuthority = 2130969111;
    public static final int fontProviderCerts = 2130969112;
    public static final int fontProviderFetchStrategy = 2130969113;
    public static final int fontProviderFetchTimeout = 2130969114;
    public static final int fontProviderPackage = 2130969115;
    public static final int fontProviderQuery = 2130969116;
    public static final int fontProviderSystemFontFamily = 2130969117;
    public static final int fontStyle = 2130969118;
    public static final int fontVariationSettings = 2130969119;
    public static final int fontWeight = 2130969120;
    public static final int lStar;
    public static final int nestedScrollViewStyle;
    public static final int queryPatterns = 2130969513;
    public static final int shortcutMatchRequired = 2130969570;
    public static final int ttcIndex = 2130969814;

    static {
        alpha = 2130968621;
        lStar = 2130969212;
        nestedScrollViewStyle = 2130969450;
    }
}
