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
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.session.SignUpClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;

/** A signed-up user who finished onboarding, as the settings jobs start. */
final class JobSetup {
    private JobSetup() {}

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** What the stand-in answers the user at this path, read as the app reads it. */
    static String get(UserModel user, String path) throws Exception {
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
        UserModel[] out = new UserModel[1];
        boolean[] answered = new boolean[1];
        new SignUpClient().signUp(name, u -> { out[0] = u; answered[0] = true; }, app, null);
        await(() -> answered[0]);
        assertTrue("signed up", out[0] != null);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
        return out[0];
    }
}
