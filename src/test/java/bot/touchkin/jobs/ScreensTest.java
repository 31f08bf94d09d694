/*
 * Walks a new user from the first screen through onboarding, SOS, the coach, tools, journey,
 * settings and chat, on a taller screen than the other tests. Faults found along the way go into
 * one list, which is checked only at the end so every problem is reported together. walk waits for
 * a text or view name, lets the screen settle and records Driver.faults() for it, then takes each
 * step and records every name in Driver.unreached that the step missed.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a new user reaches by touch from the first one, on a phone of 360 by 740 dp: each control and text
 * shown has a size, lies in its window (or in a list that scrolls to it) and takes the finger that touches it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreensTest {
    private final Driver app = new Driver();
    /**
     * Collects faults across the whole walk; each entry starts with the activity's name and the
     * text that identified the screen.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void eachScreenFromTheStartCanBeReadAndTouched() throws Exception {
        Driver.device();
        // The notification permission is granted before the app starts, so no permission request
        // breaks the walk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.start(null);
        walk("Start", "tap Start");
        walk("Please provide a nickname", "type anEditText Asha", "tap floating");
        walk("Sounds good", "tap Sounds good");
        walk("I'd rather not say", "tap I'd rather not say");
        walk("Sleep", "tap Sleep", "tap spaceButton");
        walk("Talk it through", "tap SOS");
        // Back from the helpline screen returns to the feed, which the next walk expects.
        walk("Samaritans 116 123", "back");
        walk("Talk it through", "tap navigation_coach_id");
        walk("Subscribe monthly", "back");
        walk("Talk it through", "tap navigation_tools_id");
        walk("Sleep better", "tap Sleep better");
        walk("Worry time", "back");
        walk("Self-care", "tap navigation_journey_id");
        walk("Your journey", "tap navigation_home_id");
        walk("Talk it through", "tap home_settings");
        walk("switch_theme", "back");
        walk("Talk it through", "tap Start chat");
        // The last walk takes no steps and only checks the chat screen.
        walk("message_input");
        // Comparing with an empty list puts every collected fault into the failure message.
        assertEquals("what a user can't read or touch", new ArrayList<String>(), faults);
    }

    /** Waits for the screen to show this, notes what a user could not use on it, then takes the steps. */
    private void walk(String shown, String... steps) throws Exception {
        app.await(shown, () -> app.find(shown) != null);
        // A second of settling lets the screen finish laying out before it is checked.
        app.settle(1000);
        String where = app.top().getClass().getSimpleName() + " showing " + shown;
        for (String f : app.faults()) faults.add(where + ": " + f);
        for (String step : steps) {
            app.step(step);
            for (String name : app.unreached) faults.add(where + ": " + step + " did not reach " + name);
            // The list is cleared after each step, so a missed name is charged only to the step
            // that missed it.
            app.unreached.clear();
        }
    }
}
