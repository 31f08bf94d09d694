/*
 * Empty abstract type with no members, usable only as a common supertype.
 */
package bot.touchkin.ui.settings;

public abstract class SettingsSection {
}
