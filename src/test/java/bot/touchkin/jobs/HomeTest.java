package bot.touchkin.jobs;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import app.session.SignUpClient;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    static {
        // Retrofit answers on the main looper only on a VM it knows as Android.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Signs up through the app's own SignUpClient against the stand-in, as ActivityAskName does. */
    private static void signUp(Driver app, String name) throws Exception {
        AtomicReference<UserModel> out = new AtomicReference<>();
        new SignUpClient().signUp(name, out::set, RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 100 && out.get() == null; i++) {
            Thread.sleep(50);
            app.settle(0);
        }
        assertNotNull("sign-up answered", out.get());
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

    @Test
    public void feed() throws Exception {
        device();
        Driver app = new Driver();
        signUp(app, "Sam");
        app.start(null);
        app.settle(3000);
        app.report("start");
        for (String st : System.getProperty("hsteps", "").split(";")) {
            if (st.isBlank()) continue;
            app.step(st.trim());
            app.report(st.trim());
        }
    }
}
