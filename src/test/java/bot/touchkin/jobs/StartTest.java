/*
 * Starts the app twice through Driver: once with nothing stored and once with a login token
 * already in ContentPreference. Each test asserts which activity opened second.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.ui.onboarding.ActivityAnimationSplash;
import bot.touchkin.ui.onboarding.v2.ActivityOnBoarding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The start: InstantSplash routes a new user to the intro and a returning one to the animated splash. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void newUserGoesToTheIntro() throws Exception {
        Driver app = new Driver();
        app.start(null);
        // Index 1 is the second entry in the driver's opened list, the screen that the first
        // screen routed to.
        assertEquals(ActivityOnBoarding.class, app.opened.get(1));
    }

    @Test
    public void returningUserGoesToTheAnimatedSplash() throws Exception {
        Driver.device();
        // The token is stored before the Driver is built and started, so the start-up routing can
        // already read it.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.TOKEN, "a-stored-token");
        Driver app = new Driver();
        app.start(null);
        assertEquals(ActivityAnimationSplash.class, app.opened.get(1));
    }
}
