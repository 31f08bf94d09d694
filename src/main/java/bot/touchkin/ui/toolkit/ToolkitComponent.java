/*
 * Declares an abstract class whose body holds no members at all.
 */
package bot.touchkin.ui.toolkit;

public abstract class ToolkitComponent {
}
