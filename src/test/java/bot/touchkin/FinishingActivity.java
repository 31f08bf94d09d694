package bot.touchkin;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * An activity that is finishing is not relaunched, as the system skips it on a configuration change (AppCompat asks
 * every created activity to recreate when the night mode changes, the one that just closed itself included), and
 * neither is one left by an earlier test, whose process would be gone on a device.
 */
@Implements(Activity.class)
public class FinishingActivity extends ShadowActivity {
    @RealObject private Activity activity;

    @Implementation
    @Override
    protected void recreate() {
        if (!activity.isFinishing() && activity.getApplication() == RuntimeEnvironment.getApplication()) super.recreate();
    }
}
