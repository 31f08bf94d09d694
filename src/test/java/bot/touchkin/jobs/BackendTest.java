package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.session.SignUpClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app reaches the backend stand-in through its own clients: sign-up over REST, the bot over socket.io. */
@RunWith(AppTestRunner.class)
public class BackendTest {
    private ContentPreference prefs;

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private UserModel signUp(String name) throws Exception {
        Driver.device();
        prefs = ContentPreference.getInstance();
        UserModel[] out = new UserModel[1];
        boolean[] answered = new boolean[1];
        new SignUpClient().signUp(name, u -> { out[0] = u; answered[0] = true; }, RuntimeEnvironment.getApplication(), null);
        await(() -> answered[0]);
        assertTrue("sign-up answered", answered[0]);
        return out[0];
    }

    @Test
    public void signUpStoresTheTokensAndNamesTheNextScreen() throws Exception {
        UserModel user = signUp("Asha");
        assertNotNull(user);
        assertEquals("explainer_screen", user.getNextScreen());
        assertEquals(user.getToken(), prefs.getString(ContentPreference.PreferenceKey.TOKEN));
        assertEquals(user.getChatToken(), prefs.getString(ContentPreference.PreferenceKey.CHAT_TOKEN));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        assertNull(signUp("  "));
        assertNull(prefs.getString(ContentPreference.PreferenceKey.TOKEN));
    }

    @Test
    public void theBotRepliesWithWhatItWasSent() throws Exception {
        signUp("Ravi");
        ChatApplication app = (ChatApplication) RuntimeEnvironment.getApplication();
        app.connectSocket();
        Socket socket = app.getSocket();
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        socket.on("chat_message", a -> replies.add((JSONObject) a[0]));
        socket.connect();
        JSONObject post = new JSONObject().put("url", "/secure-listen").put("data", new JSONObject().put("text", "I slept badly"));
        JSONObject[] ack = new JSONObject[1];
        socket.emit("post", post, (Ack) a -> ack[0] = (JSONObject) a[0]);
        JSONObject reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertTrue(reply.toString(), reply.getJSONArray("content").getJSONObject(0).getString("value").contains("I slept badly"));
        assertEquals(200, ack[0].getInt("statusCode"));
        socket.disconnect();
    }
}
