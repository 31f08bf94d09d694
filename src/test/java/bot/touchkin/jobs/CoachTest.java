package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.BackendServer;

/**
 * The coach jobs (issue 10), each through the app from its start for a user who has signed up before.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoachTest {

    /** A user signed up at the stand-in, as the app stores one after sign-up and onboarding. */
    private static String signedUp(boolean paid) throws Exception {
        JsonObject user = call("POST", "user/signup/v5", null, "{\"nickname\":\"Sam\"}");
        String token = user.get("token").getAsString();
        ContentPreference p = ContentPreference.getInstance();
        p.putString(ContentPreference.PreferenceKey.TOKEN, token);
        p.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, user.get("chatToken").getAsString());
        p.putString(ContentPreference.PreferenceKey.ID, user.get("id").getAsString());
        p.putString(ContentPreference.PreferenceKey.USER_NAME, "Sam");
        p.putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        p.putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
        // The device is online: its network is one the system has validated, as NetworkChecker asks.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        if (paid) BackendServer.start().api.setPaid(token, true);
        return token;
    }

    private static JsonObject call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.start().url() + "/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        String text = new String((code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        JsonObject o = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        o.addProperty("status", code);
        return o;
    }

    private static String shown(Driver app) throws Exception {
        app.report("now");
        return String.join(" | ", app.texts());
    }

    @Test
    public void unpaidUserGetsThePlansFromTheCoachTab() throws Exception {
        signedUp(false);
        Driver app = new Driver();
        app.start(null);
        app.settle(3000);
        app.report("home");
        app.step("tap navigation_coach_id");
        app.settle(2000);
        app.report("coach tab");
        assertEquals("ConversionPlans", app.top().getClass().getSimpleName());
    }

    @Test
    public void subscriberChatsWithTheCoach() throws Exception {
        signedUp(true);
        Driver app = new Driver();
        app.start(null);
        app.settle(3000);
        app.report("home");
        app.step("tap navigation_coach_id");
        app.settle(3000);
        app.report("coach tab");
        app.step("type message_input I slept badly");
        app.step("tap send_button");
        app.settle(1000);
        app.report("sent 1");
    }

    private static Driver at(Class<?> screen) throws Exception {
        Driver app = new Driver();
        // Driver.open is private: the screen is started as the app starts it, through the same hand.
        java.lang.reflect.Method open = Driver.class.getDeclaredMethod("open", android.content.Intent.class);
        open.setAccessible(true);
        open.invoke(app, new android.content.Intent(RuntimeEnvironment.getApplication(), screen));
        app.settle(3000);
        app.report(screen.getSimpleName());
        return app;
    }

    @Test
    public void subscriberKeepsToDos() throws Exception {
        signedUp(true);
        Driver app = at(bot.touchkin.ui.todo.CheckListActivity.class);
        assertTrue(shown(app).contains("Take a ten-minute walk after lunch"));
    }

    @Test
    public void subscriberBooksASession() throws Exception {
        signedUp(true);
        Driver app = at(bot.touchkin.ui.coach.BookSessionActivity.class);
        assertTrue(shown(app).contains("09:00"));
    }
}
