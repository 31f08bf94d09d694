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

import api.ApiClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.assessment.AssessmentActivity;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AssessmentTest {

    /** A user signed up earlier (tokens stored as sign-up stores them) on a device that is online; returns the app started. */
    static Driver signedIn(String name) throws Exception {
        UserModel u = ApiClient.getInstance().getApiServices()
                .authV4(RequestBody.create(MediaType.parse("application/json"), "{\"nickname\":\"" + name + "\"}")).execute().body();
        ContentPreference p = ContentPreference.getInstance();
        p.putString(ContentPreference.PreferenceKey.TOKEN, u.getToken());
        p.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, u.getChatToken());
        p.putString(ContentPreference.PreferenceKey.ID, u.getId());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Driver app = new Driver();
        app.start(null);
        app.settle(2500);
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
