/*
 * Declares an empty abstract base type with no members or behavior.
 */
package bot.touchkin.ui.onboarding;

public abstract class OnboardingBase {}
