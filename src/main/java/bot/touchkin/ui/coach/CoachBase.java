/*
 * Declares an empty abstract type in the coach package with no members.
 */
package bot.touchkin.ui.coach;

public abstract class CoachBase {
}
