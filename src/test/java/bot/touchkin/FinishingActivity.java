/*
 * Shadows Activity under Robolectric so that recreate only rebuilds a live activity belonging to
 * the application of the running test. Before each such rebuild it empties androidx's static
 * colour-state cache, so the new screen reads its colours afresh. The static newScreen holds that
 * cache clearing so the rebuild path uses the same step.
 */
package bot.touchkin;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * An activity that is finishing is not relaunched, as the system skips it on a configuration change (AppCompat asks
 * every created activity to recreate when the night mode changes, the one that just closed itself included), and
 * neither is one left by an earlier test, whose process would be gone on a device.
 * A screen made anew takes its colours from the resources as they are now, as on a device (see newScreen).
 */
@Implements(Activity.class)
public class FinishingActivity extends ShadowActivity {
    @RealObject private Activity activity;

    @Implementation
    @Override
    protected void recreate() {
        // Both checks must pass. An activity that is finishing returns without recreating. So does
        // one whose application is not the one Robolectric currently holds, which is a leftover of
        // an earlier test.
        if (!activity.isFinishing() && activity.getApplication() == RuntimeEnvironment.getApplication()) {
            // The cache is emptied before super.recreate, so the activity built during recreation
            // looks colours up against the resources in their current night mode.
            newScreen();
            super.recreate();
        }
    }

    /**
     * A device gives each new screen resources of its own configuration. Here every screen shares the application's,
     * which AppCompat turns to a new night mode in place (it makes no context of its own under Robolectric); androidx's
     * colour cache keys on those resources and compares their configuration as it is now, so the colours it cached in
     * the old mode would stay. A new screen starts without them.
     */
    static void newScreen() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.res.ResourcesCompat.class, "sColorStateCaches")).clear();
    }
}
