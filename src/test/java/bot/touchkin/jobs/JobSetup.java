/*
 * Shared setup for the job tests: signedIn signs a user up through the app's SignUpClient and
 * stores the flags a finished onboarding leaves, await polls a condition while running the main
 * looper, and get reads a path from the API server with the user's bearer token. signedIn uses
 * await to wait for the sign-up callback.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.session.SignUpClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;

/** A signed-up user who finished onboarding, as the settings jobs start. */
final class JobSetup {
    private JobSetup() {}

    /** Runs the main looper until done holds, for the app's work that no screen shows; as patient as Driver.await. */
    static void await(String what, Callable<Boolean> done) throws Exception {
        // The deadline is Driver.PATIENCE_S seconds from now; each round runs 20 ms of looper
        // time, then sleeps 20 ms of real time so work on other threads can move on.
        long end = System.currentTimeMillis() + Driver.PATIENCE_S * 1000L;
        while (!done.call()) {
            // An AssertionError fails the test with the thing that was awaited.
            if (System.currentTimeMillis() > end) throw new AssertionError("waited " + Driver.PATIENCE_S + " s for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** What the stand-in answers the user at this path, read as the app reads it. */
    static String get(UserModel user, String path) throws Exception {
        // The base address comes from the api.base.url system property, and the path is appended
        // as given.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + user.getToken());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static UserModel signedIn(String name) throws Exception {
        Driver.device();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // One-element arrays let the lambda set values; answered tells a null answer apart from no
        // answer yet.
        UserModel[] out = new UserModel[1];
        boolean[] answered = new boolean[1];
        new SignUpClient().signUp(name, u -> { out[0] = u; answered[0] = true; }, app, null);
        await("the sign-up answer", () -> answered[0]);
        // A null user in the answer means the sign-up failed.
        assertTrue("signed up", out[0] != null);
        // The name screen applies the remote-config defaults at sign-up (ActivityAskName), before the tabs read them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(bot.wysa.research.R.xml.remote_config_defaults);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
        return out[0];
    }
}
