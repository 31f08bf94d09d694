/*
 * Checks the main tabs for a user signed in through JobSetup.signedIn: the For now feed and the
 * screens its cards open, tab titles and the settings drawer, the SOS dialog and its report to
 * BackendServer, deep links, and the coach tab for an unpaid user. Each test calls started, which
 * signs in, starts the app from the launcher with an optional view intent and waits for a given
 * text. The shared Driver field is left by the @After method after every test. Helpers find
 * fragments and the tabs' toolbar title so tests can check state that on-screen texts alone do not
 * show.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.SosDialog;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.shield.ActivityShield;
import bot.wysa.research.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/** The tabs, the home feed "For Now", SOS and deep links, for a user signed up against the stand-in. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Driver, and
     * leaveTheApp leaves it afterwards.
     */
    private final Driver app = new Driver();
    /**
     * Set by started; the SOS test reads its token to look up the reported events.
     */
    private UserModel user;

    /** A user who signed up and finished onboarding starts the app from the launcher, with this link if any. */
    private Driver started(String name, Uri link) throws Exception {
        // The feed comes from the stand-in a little after the tabs show.
        return started(name, link, "Talk it through");
    }

    /** As above, once the screen the user lands on shows this text. */
    private Driver started(String name, Uri link, String shown) throws Exception {
        user = JobSetup.signedIn(name);
        // A link is wrapped in an ACTION_VIEW intent, as another app would send it; a null link
        // starts the app plainly.
        app.start(link == null ? null : new Intent(Intent.ACTION_VIEW, link));
        app.await(shown);
        return app;
    }

    @After
    public void leaveTheApp() throws Exception {
        // Runs after each test, pass or fail.
        app.leave();
    }

    /**
     * Searches the activity's fragments and one level of their child fragments, returning the
     * first that is an instance of type, or null; deeper nesting is not searched.
     */
    private static Fragment child(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return c;
        }
        return null;
    }

    private static String title(Driver app) {
        // The tabs' own toolbar, which NavigationActivity titles as each tab opens.
        return String.valueOf(((Toolbar) app.top().findViewById(R.id.coach_toolbar_collapse)).getTitle());
    }

    @Test
    public void feedShowsTheServersCardsAndEachOpensItsTarget() throws Exception {
        Driver app = started("Sam", null);
        assertTrue(app.top() instanceof NavigationActivity);
        // The feed is longer than the screen: the user reads its top, then scrolls to its end.
        List<String> texts = new java.util.ArrayList<>(app.texts());
        app.step("tap Breathe with me");
        app.await("the shield", () -> app.top() instanceof ActivityShield);
        app.step("back");
        app.settle(1000); // the feed takes one tap a second
        app.step("scroll recycle_view");
        texts.addAll(app.texts());
        // Each card must appear in either the top texts or the scrolled texts; a failure prints
        // every text seen.
        for (String card : new String[] {"Talk it through", "Explore your tools", "Talk to a coach", "Questions and answers", "Breathe with me"}) {
            assertTrue(card + " in " + texts, texts.contains(card));
        }
        // The stand-in's host is plain http, and FullScreenImage hands a page that is not https to the browser.
        // (A Driver tap would take the started page itself; this one leaves it here to be read.)
        app.find("Read the answers").performClick();
        // Idles the main looper so the click's started activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's record of started activities.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme prefix and the path with its query are checked; the host is left out.
        assertTrue(page.getDataString(), page.getDataString().startsWith("http") && page.getDataString().endsWith("/faq?dark_mode=false"));
        app.settle(1000);
        app.step("tap Open tools");
        // The Open tools card switches the tabs to Tools, which the toolbar title shows.
        assertEquals("Tools", title(app));
        app.step("tap For now");
        app.settle(1000);
        app.step("scroll recycle_view");
        // See plans sits low in the feed, so the feed is scrolled before the tap.
        app.step("tap See plans");
        app.await("the plans", () -> app.top() instanceof ConversionPlans);
    }

    @Test
    public void tabsSwitchAndTheDrawerOpens() throws Exception {
        Driver app = started("Ana", null);
        app.step("tap Tools");
        app.report("tools");
        assertEquals("Tools", title(app));
        app.step("tap Journey");
        assertEquals("Journey", title(app));
        app.step("tap For now");
        assertEquals("For now", title(app));
        app.step("tap home_settings");
        SlidingMenu drawer = null;
        // Walks up from back_more through its parents until a SlidingMenu is found or the root is
        // passed; that menu is the drawer.
        for (View v = app.find("back_more"); v != null && drawer == null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof SlidingMenu) drawer = (SlidingMenu) v;
        }
        assertNotNull("drawer built", drawer);
        assertTrue(drawer.isMenuShowing());
        // The back press must close the drawer, checked on the same SlidingMenu found above.
        app.step("back");
        assertFalse(drawer.isMenuShowing());
    }

    @Test
    public void sosShowsTheServersHelplinesAndRunsTheirActions() throws Exception {
        Driver app = started("Lee", null);
        app.step("tap SOS");
        app.await("Samaritans 116 123");
        // SOS opens as a SosDialog fragment, found among the activity's fragments or their
        // children.
        assertNotNull(child((FragmentActivity) app.top(), SosDialog.class));
        assertTrue(app.texts().contains("Text SHOUT to 85258"));
        // Tapping the first helpline runs its action, which the next check looks for in the user's
        // events.
        app.step("tap Samaritans 116 123");
        // SosDialog reports each item it ran to the server under the item's action.
        // The server's Gson lives outside the Android sandbox, so its objects are read as text here.
        app.await("the helpline's call reported", () -> ((List<?>) BackendServer.start().api.user(user.getToken()).list("events")).stream()
                .anyMatch(e -> e.toString().contains("\"type\":\"sos_screen\"") && e.toString().contains("\"value\":\"phone_number\"")));
    }

    @Test
    public void deepLinkReachesItsScreen() throws Exception {
        // The third argument waits for a Journey tab text, so the link's target has opened before
        // the asserts.
        Driver app = started("Kim", Uri.parse("wysabuddy://journey"), "Gratitude journal");
        assertTrue(app.top() instanceof NavigationActivity);
        assertEquals("Journey", title(app));
    }

    @Test
    public void unknownDeepLinkStaysOnTheFeed() throws Exception {
        // A link with no known target leaves the app on NavigationActivity, still showing the
        // feed.
        Driver app = started("Jo", Uri.parse("wysabuddy://no_such_screen"));
        assertTrue(app.top() instanceof NavigationActivity);
        assertTrue(app.texts().contains("Talk it through"));
    }

    @Test
    public void coachTabOfAnUnpaidUserOpensThePlans() throws Exception {
        Driver app = started("Max", null);
        // For an unpaid user, the Coach tab opens ConversionPlans rather than a coach screen.
        app.step("tap Coach");
        app.await("the plans", () -> app.top() instanceof ConversionPlans);
    }
}
