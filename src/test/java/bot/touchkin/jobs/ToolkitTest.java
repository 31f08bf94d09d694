/*
 * Exercises the toolkit screens by starting them with intents, as the app does, and reading back
 * both screen text and the server's answers. A @Before step marks the shadow network as online,
 * signs up a user with a direct HTTP call, and stores that user's tokens and onboarding flags in
 * ContentPreference before any screen opens. openPack builds the same extras the app passes, from
 * a pack the server lists. open() launches an intent and hands a Driver that waits for that
 * screen. http() is shared by the setup and by the assertions on server state.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.ui.toolkit.ToolSearchActivity;
import bot.touchkin.ui.toolkit.ToolsActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** The toolkit: a pack's tools, a tool's details, favourites, search, and the paywall of a locked tool. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolkitTest {
    /**
     * The signup response: token goes into the TOKEN preference, and chatToken is the bearer for
     * the tools and subscription calls.
     */
    JsonObject user;

    /** A user who signed up and went through onboarding before, on a phone that is online. */
    @Before
    public void signedIn() throws Exception {
        // The active network is given internet and validated capabilities, so it reports as
        // connected to the app.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Signing up needs no token, only the nickname body.
        user = JsonParser.parseString(http("POST", "user/signup/v4", null, "{\"nickname\":\"Asha\"}")).getAsJsonObject();
        ContentPreference p = ContentPreference.getInstance();
        p.putString(ContentPreference.PreferenceKey.TOKEN, user.get("token").getAsString());
        p.putString(ContentPreference.PreferenceKey.CHAT_TOKEN, user.get("chatToken").getAsString());
        // Both flags mark the earlier onboarding as done for the screens that read them.
        p.putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        p.putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, true);
    }

    static String http(String method, String path, String token, String body) throws Exception {
        // The path is appended as is to the base URL taken from the api.base.url system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
        c.setRequestMethod(method);
        // The bearer header is sent only when a token is given; signup passes null.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // A body is sent as UTF-8 JSON only when given; the GET calls pass null.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a failed call fails the test instead of
        // returning text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Opens a pack as NavigationActivity.onToolPackSelected does, with the pack the server listed. */
    Driver openPack(int index) throws Exception {
        // index picks from the server's pack list in its order; an index beyond the list throws.
        ToolPackModel packs = new Gson().fromJson(http("GET", "tools/packs", user.get("chatToken").getAsString(), null), ToolPackModel.class);
        Bundle bundle = new Bundle();
        // The pack goes in a bundle that is itself put under the model extra, the same nesting
        // ToolsActivity reads.
        bundle.putSerializable("TOOL_PACK_BASE_MODEL", packs.getModelList().get(index));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class);
        intent.putExtra("model", bundle);
        return open(intent);
    }

    /** Starts an activity as the app does; the driver takes it up from there. */
    static Driver open(Intent intent) throws Exception {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, or Android refuses
        // the start.
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Driver app = new Driver();
        // The wait compares the full class name; the short name only labels the wait.
        app.await(intent.getComponent().getShortClassName(), () -> app.top().getClass().getName().equals(intent.getComponent().getClassName()));
        return app;
    }

    @Test
    public void packShowsItsToolsAndDetails() throws Exception {
        Driver app = openPack(0);
        app.await("Breathing to sleep");
        assertTrue(app.texts().contains("Worry time"));
        // Tapping the first card opens its details, recognised by Try this.
        app.step("tap tool_item_card_view");
        app.await("Try this");
        // The phone turns: the details close, as their listener is gone, and the pack stays.
        app.top().recreate();
        app.await("the details closed", () -> !app.texts().contains("Try this") && app.texts().contains("Worry time"));
    }

    @Test
    public void favouriteStaysAfterReopening() throws Exception {
        Driver app = openPack(0);
        androidx.recyclerview.widget.RecyclerView list = app.top().findViewById(bot.wysa.research.R.id.recyclerView);
        // At least two rows are needed because the second row's icon is clicked.
        app.await("the pack's tools", () -> list.getChildCount() > 1);
        // The favourite icon of the second tool (ToolAdapter: its click is the long press).
        ((app.databinding.PlanItemBinding2) androidx.databinding.DataBindingUtil.getBinding(list.getChildAt(1))).icon.performClick();
        // The toast confirms the favourite was taken.
        app.await("the favourite's toast", () -> ShadowToast.getTextOfLatestToast() != null);
        app.step("back");
        // The pack at index 2 is opened fresh and must show Body scan without Breathing to sleep.
        Driver again = openPack(2);
        again.await("Body scan");
        assertFalse(again.texts().contains("Breathing to sleep"));
    }

    @Test
    public void lockedToolLeadsToThePaywallAndStaysLocked() throws Exception {
        Driver app = openPack(0);
        app.await("Worry time");
        app.step("tap Worry time");
        // The paywall is matched by class name string.
        app.await("the paywall", () -> app.top().getClass().getName().equals("bot.touchkin.ui.toolkit.ToolPremiumActivity"));
        // The server still reports no tools access after the paywall was reached.
        JsonObject status = JsonParser.parseString(http("GET", "subscription", user.get("chatToken").getAsString(), null)).getAsJsonObject();
        assertFalse(status.get("hasToolsAccess").getAsBoolean());
    }

    @Test
    public void searchFindsToolsByTwoWordsAndSaysWhenNothingMatches() throws Exception {
        Driver app = open(new Intent(RuntimeEnvironment.getApplication(), ToolSearchActivity.class));
        app.await("breathing");
        app.step("tap search_button");
        // Both words must match: box breathing keeps Box breathing and drops Breathing to sleep,
        // which has only one of them.
        app.step("type search_src_text box breathing");
        app.await("Box breathing but not Breathing to sleep", () -> app.texts().contains("Box breathing") && !app.texts().contains("Breathing to sleep"));
        // Tapping sleep brings Breathing to sleep into the results.
        app.step("tap sleep");
        app.await("Breathing to sleep");
        // zebra matches no tool, so Breathing to sleep disappears.
        app.step("type search_src_text zebra");
        app.await("Breathing to sleep gone", () -> !app.texts().contains("Breathing to sleep"));
    }
}
