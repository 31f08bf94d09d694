package bot.touchkin.jobs;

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

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolkitTest {
    static JsonObject signUp(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "user/signup/v4").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"nickname\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject user = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.TOKEN, user.get("token").getAsString());
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.CHAT_TOKEN, user.get("chatToken").getAsString());
        // A user who went through onboarding before.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
        return user;
    }

    /** The device's network counts as validated, as on a phone that is online. */
    static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void browse() throws Exception {
        online();
        signUp("Asha");
        Driver app = new Driver();
        app.start(null);
        app.settle(3000);
        app.report("start");
        app.step("tap navigation_tools_id");
        app.report("tools tab");
    }
}
