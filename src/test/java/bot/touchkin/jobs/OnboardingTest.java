/*
 * Drives onboarding from the launcher as a user would: routing at startup, the intro, the language
 * choice, sign-up, and the onboarding screens the server names. Each test uses a fresh Driver and
 * reads what the app sent back from the BackendServer. tapWhenShown waits for a view found by its
 * text or id, then taps it, and waitFor waits for a given activity to be on top. posted reads the
 * first item the app posted under a list, and get makes an authorised HTTP GET. The default locale
 * is put back after every test, because choosing a language changes it.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.ActivityExplainer;
import bot.touchkin.ui.onboarding.uk.ActivityChoseCouncil;
import bot.touchkin.ui.onboarding.uk.ActivityCouncilSearch;
import bot.touchkin.ui.onboarding.v2.ActivityAskName;
import bot.touchkin.ui.onboarding.v2.ActivityBuildSpace;
import bot.touchkin.ui.onboarding.v2.ActivityLanguageSelection;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * Startup routing, intro, language, sign-up and the server-named onboarding screens, driven from the launcher as a
 * user would, against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnboardingTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own Driver.
     */
    private final Driver app = new Driver();
    /**
     * Read when the instance is made, before the test can change the locale.
     */
    private final Locale locale = Locale.getDefault();

    /** Choosing a language sets the JVM's default locale, as on a device; later tests start from the old one. */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void newUserGoesFromTheIntroThroughLanguageNameAndServerScreensToTheTabs() throws Exception {
        // A referral link stored this brand's referrer; the brand's variant opens the language choice.
        Driver.device();
        ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER, "partner-clinic");
        app.start(null);
        tapWhenShown("Start");
        waitFor(ActivityLanguageSelection.class);
        app.await("Continue");
        // The language wheel is found by walking the whole window, whatever the layout's ids are.
        NumberPicker picker = picker(app.top().getWindow().getDecorView());
        assertEquals("Español", picker.getDisplayedValues()[picker.getValue()]);
        // The user scrolls the wheel one step on, to the third language.
        picker.setValue(2);
        // NumberPicker.setValue does not call the value-change listener, so the test calls it by
        // hand, as a scroll from 1 to 2 would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 2);
        app.step("tap Continue");
        waitFor(ActivityAskName.class);
        assertEquals("fr", ContentPreference.getInstance().getString("SELECTED_LANGUAGE"));

        app.step("type anEditText Priya");
        app.step("tap floating");
        waitFor(ActivityExplainer.class);
        String token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN);
        // The server's copy of the profile must hold both the name typed and the language picked.
        JsonObject profile = get("user/properties", token);
        assertEquals("Priya", profile.get("name").getAsString());
        assertEquals("fr", profile.get("language").getAsString());

        tapWhenShown("Sounds good");
        waitFor(ActivityChoseCouncil.class);
        tapWhenShown("I'd rather not say");
        waitFor(ActivityBuildSpace.class);
        tapWhenShown("Sleep");
        // A second challenge is picked, so two options are posted.
        app.step("tap Focus");
        assertTrue(app.texts().contains("Continue"));
        app.step("tap spaceButton");
        waitFor(NavigationActivity.class);

        JsonObject council = posted(token, "screen:council_selection");
        assertEquals("council_skip", council.getAsJsonObject("userResponse").get("ctaId").getAsString());
        JsonObject challenges = posted(token, "screen:lifechallenges_selection_screen");
        // The two challenges are posted in the order they were tapped, with Sleep first.
        assertEquals(2, challenges.getAsJsonArray("options").size());
        assertEquals("challenges_chosen", challenges.getAsJsonObject("userResponse").get("ctaId").getAsString());
        assertEquals("Sleep", challenges.getAsJsonArray("options").get(0).getAsJsonObject().get("title").getAsString());
        assertTrue(ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN));
    }

    @Test
    public void returningUserGoesFromTheStartToTheTabs() throws Exception {
        app.start(null);
        tapWhenShown("Start");
        waitFor(ActivityAskName.class);
        app.step("type anEditText Sam");
        app.step("tap floating");
        waitFor(ActivityExplainer.class);
        // Sign-up has stored a token by the time the explainer shows.
        assertNotNull(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));

        // The app starts again, with the token that sign-up stored, for a user who went on to finish onboarding
        // (else the splash, once billing has answered, sends them back to the build-space screen).
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        // A second Driver starts the app again, so routing is decided afresh from the stored token
        // and flags.
        Driver again = new Driver();
        again.start(null);
        again.await("the tabs", () -> again.top() instanceof NavigationActivity);
    }

    @Test
    public void councilSearchFindsTheTypedCouncilAndSubmitsIt() throws Exception {
        app.start(null);
        tapWhenShown("Start");
        waitFor(ActivityAskName.class);
        app.step("type anEditText Ravi");
        app.step("tap floating");
        tapWhenShown("Sounds good");
        waitFor(ActivityChoseCouncil.class);
        // The search field once the council screen has its texts (the name screen's field has the same id).
        app.await("Which council area do you live in?");
        // anEditText here is the council screen's search field, and tapping it opens the search
        // screen.
        tapWhenShown("anEditText");
        waitFor(ActivityCouncilSearch.class);
        app.await("Westmoor District Council");

        // One letter sends no search: the whole list stays.
        app.step("type search_src_text w");
        // The pause gives a search time to run, were one sent, before the list is checked.
        app.settle(500);
        assertTrue(app.texts().contains("Southbank Council"));
        // A name no council has leaves the empty view.
        app.step("type search_src_text zz");
        app.await("No matches found");
        // "north" matches two councils and drops the others.
        app.step("type search_src_text north");
        app.await("North Riverside Council");
        List<String> shown = app.texts();
        assertTrue(shown.contains("Northfield Council"));
        assertFalse(shown.contains("Southbank Council"));

        app.step("tap North Riverside Council");
        waitFor(ActivityBuildSpace.class);
        String token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN);
        JsonObject answer = posted(token, "screen:council_selection").getAsJsonObject("userResponse");
        // Picking a council posts both its code and its display name.
        assertEquals("north-riverside", answer.get("code").getAsString());
        assertEquals("North Riverside Council", answer.get("name").getAsString());
    }

    @Test
    public void aBlankNameIsRefusedAndALongOneIsCut() throws Exception {
        app.start(null);
        tapWhenShown("Start");
        waitFor(ActivityAskName.class);
        app.step("type anEditText    ");
        app.step("tap floating");
        assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityAskName.class, app.top().getClass());
        // No token means the blank name never reached sign-up.
        assertNull(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));

        app.step("type anEditText Alexandrina");
        // The field holds at most 8 characters, so the 11-letter name keeps only its first 8.
        assertEquals("Alexandr", ((TextView) app.find("anEditText")).getText().toString());
    }

    /** What the app posted under this list, as the stand-in kept it (read across the sandbox as text). */
    private static JsonObject posted(String token, String list) throws Exception {
        List<?> kept = BackendServer.start().api.user(token).list(list);
        // Fails with the list's name if the app posted nothing under it.
        assertFalse(list + " posted", kept.isEmpty());
        // Only the first posted item is read.
        return JsonParser.parseString(String.valueOf(kept.get(0))).getAsJsonObject();
    }

    private static JsonObject get(String path, String token) throws Exception {
        // The path is joined to the BackendServer's base URL, and the token goes in as a Bearer
        // header.
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start().url() + "/" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // HttpURLConnection throws on an error status, so a failed request fails the test.
        // Otherwise the whole body is read as one UTF-8 JSON object.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void tapWhenShown(String what) throws Exception {
        // The same string is both the label awaited and the key tapped, so it can be a view's text
        // or its id.
        app.await(what, () -> app.find(what) != null);
        app.step("tap " + what);
    }

    private void waitFor(Class<?> activity) throws Exception {
        // isInstance also matches subclasses, and it is false while nothing is on top yet.
        app.await(activity.getSimpleName(), () -> activity.isInstance(app.top()));
    }

    /**
     * Searches depth first and returns the first NumberPicker found, or null if the tree has none.
     */
    private static NumberPicker picker(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = picker(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
