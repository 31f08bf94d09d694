/*
 * Holds one constant integer layout identifier for other code to reference.
 */
package app.ids;

public abstract class LayoutIds {
    public static final int layoutId = 2131166024;
}
