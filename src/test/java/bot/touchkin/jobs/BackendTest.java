/*
 * Checks the app's REST and socket.io clients against the backend with no screens. signUp prepares
 * the device through Driver.device, calls SignUpClient and waits through JobSetup.await until its
 * callback has run. The tests then check the stored tokens or the bot's reply over the app's own
 * socket.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.session.SignUpClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.UserModel;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app reaches the backend stand-in through its own clients: sign-up over REST, the bot over socket.io. */
@RunWith(AppTestRunner.class)
public class BackendTest {
    private ContentPreference prefs;

    private UserModel signUp(String name) throws Exception {
        Driver.device();
        prefs = ContentPreference.getInstance();
        UserModel[] out = new UserModel[1];
        // A separate flag marks that the callback ran, because a refused sign-up answers with a
        // null user, and out alone could not tell that from no answer yet.
        boolean[] answered = new boolean[1];
        new SignUpClient().signUp(name, u -> { out[0] = u; answered[0] = true; }, RuntimeEnvironment.getApplication(), null);
        JobSetup.await("the sign-up answer", () -> answered[0]);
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
        // A name of only spaces gets a null user, and no TOKEN is stored.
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
        // The listener is registered before connect, so a reply that arrives early is still
        // queued.
        socket.on("chat_message", a -> replies.add((JSONObject) a[0]));
        socket.connect();
        JSONObject post = new JSONObject().put("url", "/secure-listen").put("data", new JSONObject().put("text", "I slept badly"));
        JSONObject[] ack = new JSONObject[1];
        // The cast gives the lambda its type as socket.io's Ack, which is called with the server's
        // acknowledgement.
        socket.emit("post", post, (Ack) a -> ack[0] = (JSONObject) a[0]);
        // poll blocks for up to PATIENCE_S seconds and returns null on timeout, which the next
        // assert reports.
        JSONObject reply = replies.poll(Driver.PATIENCE_S, TimeUnit.SECONDS);
        assertNotNull("the bot's reply within " + Driver.PATIENCE_S + " s", reply);
        assertTrue(reply.toString(), reply.getJSONArray("content").getJSONObject(0).getString("value").contains("I slept badly"));
        // The acknowledgement may come after the reply, so it is awaited rather than read at once.
        JobSetup.await("the post's ack", () -> ack[0] != null);
        assertEquals(200, ack[0].getInt("statusCode"));
        socket.disconnect();
    }
}
