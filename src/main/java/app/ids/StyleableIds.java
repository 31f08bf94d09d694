/*
 * Pairs constant attribute arrays with index constants; each index is zero, so it selects the
 * single entry of its array.
 */
package app.ids;

public abstract class StyleableIds {
    public static final int indexNotify = 0;
    public static final int indexCompat = 0;
    public static final int indexTheme = 0;
    public static final int[] attrsNotify = {16842755};
    public static final int[] attrsCompat = {16842755};
    public static final int[] attrsTheme = {2130968973};
}
