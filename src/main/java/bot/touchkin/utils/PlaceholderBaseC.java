/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package bot.touchkin.utils;

public abstract class PlaceholderBaseC {

}
