/*
 * Holds process-wide static switches: the first five are compile-time constants, and the rest are
 * mutable fields read and written directly without synchronisation.
 */
package app.ui.styles;

/**
 * Build-wide switches (what a build config would hold). This is the production, non-debug build;
 * the non-final ones may be flipped by a test or a debug start.
 */
public final class AppFlags {
    public static final boolean PRODUCTION = true;
    public static final boolean DEBUG = false;

    /**
     * These derive from PRODUCTION and DEBUG as constant expressions, so branches on them are
     * resolved when compiling.
     */
    public static final boolean isProd = PRODUCTION;
    public static final boolean isProduction = PRODUCTION;
    public static final boolean isReleaseBuild = !DEBUG;

    // Coach chat screens block screenshots.
    public static boolean secureScreen = true;
    // Off: tapping a bot message copies its question id (a debugging aid).
    public static boolean longPressEnabled = true;
    public static boolean hideReview = false;
    public static boolean feedbackDisabled = false;
    // Set when the start must skip the splash's startup work (e.g. under a test).
    public static Boolean skipStartupInit = Boolean.FALSE;

    private AppFlags() {
    }
}
