/*
 * Declares an empty abstract base type with no members or behavior.
 */
package bot.touchkin.utils;

public abstract class BaseUtils {
}
