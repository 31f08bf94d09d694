package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.storage.ChatStorage;
import bot.touchkin.storage.DatabaseHelper;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.wysa.research.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * Chat with the bot over socket.io (issue 8). A user signed up with the stand-in opens WysaChatActivity as the feed
 * opens it (NavigationActivity.openWysaChat, or onEmptyAction to resume with the stored history).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    private static final String GREETING = "Hi Asha! How are you feeling today?";

    private final Driver app = new Driver();
    private JSONObject user;

    @Before
    public void signedUpUser() throws Exception {
        Driver.device();
        user = signUp("Asha");
        ContentPreference p = ContentPreference.getInstance();
        p.putString(ContentPreference.PreferenceKey.TOKEN, user.getString("token"));
        p.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, user.getString("chatToken"));
        p.putString(ContentPreference.PreferenceKey.ID, user.getString("id"));
        remoteConfigDefaults();
        // A fresh install has no chat history; the store's singleton outlives each test's application.
        ChatStorage.getInstance().clear();
    }

    @Test
    public void handshakeShowsTheBotsFirstMessage() throws Exception {
        openChat(false);
        waitFor(GREETING);
        waitFor("Good");
        assertTrue(app.texts().contains("Not so good"));
    }

    @Test
    public void typedMessagesAreAnsweredAndAnEmptyOneIsNotSent() throws Exception {
        openChat(false);
        waitFor(GREETING);
        waitFor("Good");
        send("I feel tired");
        waitFor("You said \"I feel tired\". What made you feel that way?");
        waitFor("Tell you more");
        send("Work was long");
        waitFor("You said \"Work was long\". What made you feel that way?");
        waitFor("Tell you more");

        List<String> before = app.texts();
        send("   ");
        app.settle(4500);
        assertEquals(before, app.texts());
        assertEquals(2, posted().size());
        assertEquals("I feel tired", posted().get(0).getString("text"));
    }

    @Test
    public void optionChipPostsItsAnswer() throws Exception {
        openChat(false);
        waitFor(GREETING);
        waitFor("Not so good");
        app.step("tap Not so good");
        waitFor("You said \"Not so good\". What made you feel that way?");
        assertTrue(app.texts().contains("Not so good"));
        assertEquals("Not so good", posted().get(0).getString("answer"));
    }

    @Test
    public void historyReturnsFromTheEncryptedStore() throws Exception {
        openChat(false);
        waitFor(GREETING);
        waitFor("Good");
        send("I slept badly");
        String reply = "You said \"I slept badly\". What made you feel that way?";
        waitFor(reply);
        waitFor("Tell you more");
        shadowOf(app.top()).setIsTaskRoot(false); // the feed is below
        app.step("back");

        openChat(true);
        app.settle(1500);
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.contains("I slept badly"));
        assertTrue(shown.toString(), shown.contains(reply));
        assertEquals(1, Collections.frequency(shown, GREETING)); // a resumed session is not greeted again
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery("SELECT DATA FROM MAIN_DATA_TABLE", null)) {
            assertTrue(c.getCount() > 0);
            while (c.moveToNext()) assertFalse(c.getString(0).contains("slept"));
        }
    }

    @Test
    public void serverDropIsShownAndTheChatReconnects() throws Exception {
        openChat(false);
        waitFor(GREETING);
        BackendServer.start().chat().disconnect(user.getString("chatToken"));
        app.settle(200);
        assertFalse(ChatApplication.fromActivity(app.top()).getSocket().connected());

        waitFor("Sorry, I lost you for a moment. " + GREETING);
        waitFor("Good");
        assertTrue(ChatApplication.fromActivity(app.top()).getSocket().connected());
        app.step("tap Good");
        waitFor("You said \"Good\". What made you feel that way?");
    }

    @Test
    public void offlineTapIsRefused() throws Exception {
        openChat(false);
        waitFor(GREETING);
        waitFor("Good");
        offline();
        app.step("tap Good");
        app.settle(1000);
        assertEquals("Disconnect", ShadowToast.getTextOfLatestToast());
        assertTrue(posted().isEmpty());
    }

    /** As NavigationActivity opens the chat: openWysaChat for a new session, onEmptyAction to resume. */
    private void openChat(boolean resume) throws Exception {
        // OptionClickListener drops taps within a second of the last one, counted from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatFragment.sessionResumed = resume;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WysaChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resume) intent.putExtra("safe", "empty");
        else intent.putExtras(new Bundle());
        RuntimeEnvironment.getApplication().startActivity(intent);
        app.settle(500);
    }

    private void send(String text) throws Exception {
        app.step("type message_input " + text);
        app.step("tap send_button");
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 60 && !app.texts().contains(text); i++) app.settle(200);
        assertTrue(text + " not in " + app.texts(), app.texts().contains(text));
    }

    /** The "data" of each post the stand-in received from this user. */
    private List<JSONObject> posted() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String p : BackendServer.start().chat().posted(user.getString("chatToken"))) out.add(new JSONObject(p).getJSONObject("data"));
        return out;
    }

    private static JSONObject signUp(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "user/signup/v5").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            o.write(new JSONObject().put("nickname", name).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The network stays up but is no longer validated, which NetworkChecker asks for. */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** InstantSplash applies the remote-config defaults at every start (Driver.device waited for Firebase). */
    private static void remoteConfigDefaults() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }
}
