/*
 * Holds three constant integer view identifiers, named for title, message and button.
 */
package app.ids;

public abstract class ViewIds {
    public static final int titleViewId = 2131362731;
    public static final int messageViewId = 2131363085;
    public static final int buttonViewId = 2131363086;
}
