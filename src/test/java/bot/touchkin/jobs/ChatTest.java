package bot.touchkin.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.wysa.research.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    static JSONObject signUp(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "user/signup/v5").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(new JSONObject().put("nickname", name).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static void signIn(JSONObject user) throws Exception {
        ContentPreference p = ContentPreference.getInstance();
        p.putString(ContentPreference.PreferenceKey.TOKEN, user.getString("token"));
        p.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, user.getString("chatToken"));
        p.putString(ContentPreference.PreferenceKey.ID, user.getString("id"));
        p.putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        p.putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
    }

    /** Robolectric's network is connected but not validated, which NetworkChecker requires. */
    static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** InstantSplash applies the remote-config defaults at every start, once the application has set up Firebase. */
    static void remoteConfigDefaults() throws Exception {
        for (int i = 0; i < 250 && FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @Test
    public void explore() throws Exception {
        online();
        remoteConfigDefaults();
        signIn(signUp("Asha"));
        Driver app = new Driver();
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), WysaChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(chat);
        app.settle(1000);
        app.report("start");
        for (String step : new String[] {"wait 3000", "type message_input I feel tired", "tap send_button", "wait 6000",
                "tap Tell you more", "wait 3000", "type message_input  ", "tap send_button", "wait 5000"}) {
            app.step(step);
            app.report(step);
        }
    }
}
