/*
 * Tests the chat end to end over socket.io. Before each test, JobSetup.signedIn signs a user up
 * and the chat store is cleared. openChat then reaches the chat from the feed, by a new session or
 * by resuming. Tests drive it through one Driver and check the texts on screen, the posts
 * BackendServer recorded for the user's chat token, and the socket's state. After each test the
 * app is left.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.storage.ChatStorage;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * Chat with the bot over socket.io. A user signed up with the stand-in starts the app and opens the chat from
 * the home feed, as a user does.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    private static final String GREETING = "Hi Asha! How are you feeling today?";

    private final Driver app = new Driver();
    private String chatToken;

    @Before
    public void signedUpUser() throws Exception {
        JobSetup.signedIn("Asha");
        // The chat token is the key under which BackendServer's chat records this user's posts and
        // drops their socket.
        chatToken = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN);
        // A fresh install has no chat history; the store's singleton outlives each test's application.
        ChatStorage.getInstance().clear();
    }

    @After
    public void leaveTheApp() throws Exception {
        app.leave();
    }

    @Test
    public void handshakeShowsTheBotsFirstMessage() throws Exception {
        openChat(false);
        app.await(GREETING);
        app.await("Good");
        assertTrue(app.texts().contains("Not so good"));
    }

    @Test
    public void typedMessagesAreAnsweredAndAnEmptyOneIsNotSent() throws Exception {
        openChat(false);
        app.await(GREETING);
        app.await("Good");
        send("I feel tired");
        app.await("You said \"I feel tired\". What made you feel that way?");
        app.await("Tell you more");
        send("Work was long");
        app.await("You said \"Work was long\". What made you feel that way?");
        app.await("Tell you more");

        List<String> before = app.texts();
        send("   ");
        app.settle(4500);
        assertEquals(before, app.texts());
        // Only the two real messages reached the backend; the blank one was neither shown nor
        // posted after 4.5 s.
        assertEquals(2, posted().size());
        assertEquals("I feel tired", posted().get(0).getString("text"));
    }

    @Test
    public void optionChipPostsItsAnswer() throws Exception {
        openChat(false);
        app.await(GREETING);
        app.await("Not so good");
        app.step("tap Not so good");
        app.await("You said \"Not so good\". What made you feel that way?");
        assertTrue(app.texts().contains("Not so good"));
        // A chip posts its text under answer, where a typed message uses text.
        assertEquals("Not so good", posted().get(0).getString("answer"));
    }

    @Test
    public void historyReturnsFromTheEncryptedStore() throws Exception {
        openChat(false);
        app.await(GREETING);
        app.await("Good");
        send("I slept badly");
        String reply = "You said \"I slept badly\". What made you feel that way?";
        app.await(reply);
        app.await("Tell you more");
        shadowOf(app.top()).setIsTaskRoot(false); // the feed is below
        app.step("back");
        // The tabs ask how the chat felt, in a popup the user puts away before going on.
        app.await("How did this chat feel?");
        app.step("back");

        // The resume path opens the chat from the feed's resume bar without starting the app
        // again.
        openChat(true);
        app.await(reply);
        // Time for a greeting, which a resumed session does not get.
        app.settle(1500);
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.contains("I slept badly"));
        assertTrue(shown.toString(), shown.contains(reply));
        // Exactly one greeting: the new session's, restored from history.
        assertEquals(1, Collections.frequency(shown, GREETING)); // a resumed session is not greeted again
        // Every stored DATA row must lack the plain word, so the message is not kept readable in
        // the database; try-with-resources closes the cursor.
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT DATA FROM MAIN_DATA_TABLE", null)) {
            assertTrue(c.getCount() > 0);
            while (c.moveToNext()) assertFalse(c.getString(0).contains("slept"));
        }
    }

    @Test
    public void serverDropIsShownAndTheChatReconnects() throws Exception {
        openChat(false);
        app.await(GREETING);
        // The server drops this user's socket by chat token; the app must notice, apologise, greet
        // again and accept a tap.
        BackendServer.start().chat().disconnect(chatToken);
        app.await("the socket dropped", () -> !ChatApplication.fromActivity(app.top()).getSocket().connected());

        app.await("Sorry, I lost you for a moment. " + GREETING);
        app.await("Good");
        assertTrue(ChatApplication.fromActivity(app.top()).getSocket().connected());
        app.step("tap Good");
        app.await("You said \"Good\". What made you feel that way?");
    }

    @Test
    public void chatLeftOpenStaysConnected() throws Exception {
        openChat(false);
        app.await(GREETING);
        // Past the app's HTTP read timeout (10 s): a message sent then would find the socket down and be lost.
        for (int i = 0; i < 60; i++) {
            app.settle(200);
            assertTrue(i * 200 + " ms", ChatApplication.fromActivity(app.top()).getSocket().connected());
        }
    }

    @Test
    public void offlineTapIsRefused() throws Exception {
        openChat(false);
        app.await(GREETING);
        app.await("Good");
        offline();
        app.step("tap Good");
        app.settle(1000);
        assertEquals("You are offline. Please check your connection.", ShadowToast.getTextOfLatestToast());
        // The refused tap posts nothing to the backend.
        assertTrue(posted().isEmpty());
    }

    /**
     * From the launcher to the feed, then as the user opens the chat there: the "Start chat" card for a new session,
     * the resume bar (NavigationActivity.onEmptyAction) to go on with the stored one.
     */
    private void openChat(boolean resume) throws Exception {
        if (!resume) {
            app.start(null);
            app.await("Start chat");
            app.step("tap Start chat");
        } else {
            app.await("Pick up where you left off");
            app.step("tap Pick up where you left off");
        }
        app.await("the chat", () -> app.top() instanceof WysaChatActivity);
        // ChatFragment's static flag must match the path taken: false for a new session, true for
        // a resumed one.
        assertEquals(resume, ChatFragment.sessionResumed);
    }

    private void send(String text) throws Exception {
        app.step("type message_input " + text);
        app.step("tap send_button");
    }

    /** The "data" of each post the stand-in received from this user. */
    private List<JSONObject> posted() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Each recorded post is parsed and only its data object kept, in the order the list holds
        // them; tests rely on the first being the first message sent.
        for (String p : BackendServer.start().chat().posted(chatToken)) out.add(new JSONObject(p).getJSONObject("data"));
        return out;
    }

    /** The network stays up but is no longer validated, which NetworkChecker asks for. */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets capabilities with INTERNET but without VALIDATED.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
