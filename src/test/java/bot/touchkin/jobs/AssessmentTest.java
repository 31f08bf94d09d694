package bot.touchkin.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import app.session.SignUpClient;
import bot.touchkin.ui.assessment.AssessmentActivity;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssessmentTest {

    /**
     * The app started on a device that is online, and a user signed up through the app's own client; the screens of
     * the jobs are then opened from the screen on top as the app opens them.
     */
    static Driver signedIn(String name) throws Exception {
        // ContentPreference is a static of the sandbox, shared by the tests of a class: each test starts as a new
        // install, with preferences of its own application.
        java.lang.reflect.Field instance = ContentPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ContentPreference.init(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Driver app = new Driver();
        app.start(null);
        boolean[] done = new boolean[1];
        new SignUpClient().signUp(name, u -> done[0] = true, RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 100 && !done[0]; i++) app.settle(100);
        assertTrue("signed up", ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN));
        return app;
    }

    static void open(Driver app, Intent intent) throws Exception {
        Activity top = app.top();
        top.startActivity(intent.setClassName(top, intent.getComponent().getClassName()));
        app.settle(1500);
    }

    static void run(Driver app, String... steps) throws Exception {
        for (String s : steps) {
            app.step(s);
            app.report(s);
        }
    }

    @Test
    public void quiz() throws Exception {
        Driver app = signedIn("Quinn");
        app.report("start");
        open(app, new Intent(RuntimeEnvironment.getApplication(), AssessmentActivity.class).putExtra("path", "phq4"));
        app.report("assessment");
        run(app, "tap Several days", "wait 1000", "tap Not at all", "wait 1000", "tap Nearly every day", "wait 1000",
                "tap More than half the days", "tap Done", "wait 3000");
    }

    @Test
    public void form() throws Exception {
        Driver app = signedIn("Fern");
        open(app, new Intent(RuntimeEnvironment.getApplication(), bot.touchkin.ui.assessment.DetailsFormActivity.class).putExtra("type", "sos_referral").putExtra("source", "chat"));
        app.report("form");
        run(app, "type phone_input Fern Lee", "type input_edit_text 12ab", "tap Submit", "wait 500");
    }
}
