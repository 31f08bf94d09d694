package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.session.SignUpClient;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.ui.onboarding.SosDialog;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.wysa.research.R;
import base.wysa.db.ContentPreference;
import standin.BackendServer;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Issue 7: the tabs, the home feed "For Now", SOS and deep links, for a user signed up against the stand-in. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    static {
        // Retrofit answers on the main looper only on a VM it knows as Android.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The device as a user's phone is: an id and a validated network (Robolectric's has neither by default). */
    private static void device() {
        Context c = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /** Signs up through the app's own SignUpClient against the stand-in, as ActivityAskName does, then starts the app. */
    private static Driver signedUp(String name, Uri link) throws Exception {
        device();
        Driver app = new Driver();
        AtomicReference<UserModel> out = new AtomicReference<>();
        new SignUpClient().signUp(name, out::set, RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 100 && out.get() == null; i++) {
            Thread.sleep(50);
            app.settle(0);
        }
        assertNotNull("sign-up answered", out.get());
        app.start(link == null ? null : new Intent(Intent.ACTION_VIEW, link));
        app.settle(2500);
        return app;
    }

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
        Driver app = signedUp("Sam", null);
        assertTrue(app.top() instanceof NavigationActivity);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Sam's Space"));
        for (String card : new String[] {"Talk it through", "Explore your tools", "Talk to a coach", "Questions and answers", "Breathe with me"}) {
            assertTrue(card, texts.contains(card));
        }
        app.step("tap Open tools");
        assertEquals("Tools", title(app));
        app.step("tap For now");
        app.settle(1200);
        app.step("tap See plans");
        app.settle(1000);
        assertTrue(app.top().getClass().getName(), app.top() instanceof ConversionPlans);
    }

    @Test
    public void tabsSwitchAndTheDrawerOpens() throws Exception {
        Driver app = signedUp("Ana", null);
        app.step("tap Tools");
        assertEquals("Tools", title(app));
        app.step("tap Journey");
        assertEquals("Journey", title(app));
        app.step("tap For now");
        assertEquals("For now", title(app));
        app.step("tap home_settings");
        SlidingMenu drawer = null;
        for (android.view.View v = app.find("back_more"); v != null; v = (android.view.View) v.getParent()) {
            if (v instanceof SlidingMenu) { drawer = (SlidingMenu) v; break; }
            if (!(v.getParent() instanceof android.view.View)) break;
        }
        assertNotNull("drawer built", drawer);
        assertTrue(drawer.isMenuShowing());
        app.step("back");
        assertFalse(drawer.isMenuShowing());
    }

    @Test
    public void sosShowsTheServersHelplinesAndRunsTheirActions() throws Exception {
        Driver app = signedUp("Lee", null);
        app.step("tap SOS");
        app.settle(1500);
        assertNotNull(child((FragmentActivity) app.top(), SosDialog.class));
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Samaritans 116 123"));
        assertTrue(texts.contains("Talk to Wysa"));
        app.step("tap Samaritans 116 123");
        app.settle(500);
        // SosDialog reports each item it ran to the server under the item's action.
        String token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN);
        boolean ran = false;
        // The server's Gson lives outside the Android sandbox, so its objects are read as text here.
        for (Object e : (List<?>) BackendServer.start().api.user(token).list("events")) {
            ran |= e.toString().contains("\"type\":\"sos_screen\"") && e.toString().contains("\"value\":\"phone_number\"");
        }
        assertTrue("the helpline's call ran", ran);
    }

    @Test
    public void deepLinkReachesItsScreen() throws Exception {
        Driver app = signedUp("Kim", Uri.parse("wysabuddy://journey"));
        app.settle(2500);
        assertTrue(app.top() instanceof NavigationActivity);
        assertEquals("Journey", title(app));
    }

    @Test
    public void unknownDeepLinkStaysOnTheFeed() throws Exception {
        Driver app = signedUp("Jo", Uri.parse("wysabuddy://no_such_screen"));
        app.settle(2500);
        assertTrue(app.top() instanceof NavigationActivity);
        assertTrue(app.texts().contains("Talk it through"));
    }

    @Test
    public void coachTabOfAnUnpaidUserOpensThePlans() throws Exception {
        Driver app = signedUp("Max", null);
        app.step("tap Coach");
        app.settle(800);
        assertTrue(app.top() instanceof ConversionPlans);
    }
}
