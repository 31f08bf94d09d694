/*
 * Drives the media screens from the home feed: the audio tool's player, the shield's media with
 * captions, the thought box leading to the chat, and YouTube links from the chat with and without
 * the YouTube app installed. Each test signs in through JobSetup.signedIn, then home starts the
 * app and waits for the feed. Player state is read through the screen's private audioService field
 * by reflection, since the position and playing state are not on screen. Media progress and chat
 * posts are read back from BackendServer under the user's tokens.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.ui.bottombar.NavigationActivity;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/** The audio tool, the stress shield with its media and thought box (leading to the chat), and a YouTube link from the chat. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaTest {

    /** A returning user's app, started from the launcher and settled on the tabs. */
    private static Driver home(UserModel user) throws Exception {
        Driver app = new Driver();
        app.start(null);
        // Waits for both NavigationActivity and a feed card, then settles a second before tests
        // tap.
        app.await("the feed", () -> app.top() instanceof NavigationActivity && app.texts().contains("Breathe with me"));
        app.settle(1000);
        app.report("home");
        return app;
    }

    private static boolean on(Driver app, String simpleName) {
        Activity a = app.top();
        // Compared by simple name, so the screen classes need not be imported.
        return a.getClass().getSimpleName().equals(simpleName);
    }

    private static List<JsonObject> kept(UserModel user, String list) throws Exception {
        // Returns the named list BackendServer keeps under the user's token.
        return BackendServer.start().api.user(user.getToken()).list(list);
    }

    /** The media service's binder the screen holds, as the screen reads its state. */
    private static ExoAudioService.PlayerBinder player(Activity screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, not its superclasses; the field
        // may be null before the service binds, which playing allows for.
        Field f = screen.getClass().getDeclaredField("audioService");
        f.setAccessible(true);
        return (ExoAudioService.PlayerBinder) f.get(screen);
    }

    @Test
    public void audioToolFromTheFeedPlaysPausesSeeksAndPostsProgress() throws Exception {
        UserModel user = JobSetup.signedIn("Asha");
        Driver app = home(user);
        app.step("tap Listen");
        app.await("the player", () -> on(app, "ExoPlayer"));
        Activity screen = app.top();
        // Waits until the server's file plays before the seek bar's length is read.
        app.await("the server's file to play", () -> playing(screen));
        SeekBar seek = screen.findViewById(bot.wysa.research.R.id.seek_bar);
        // The seek bar's max is the file's length in seconds: 10 for this file.
        assertEquals("the file's length in seconds", 10, seek.getMax());
        assertTrue("not yet at the completion mark", kept(user, "mediaProgress").isEmpty());

        // The controls fade once the audio plays: the user taps the screen to bring them back.
        app.settle(1000);
        app.step("tap touch_outside");
        assertTrue(app.texts().contains("Calm breathing"));
        app.step("tap btn");
        app.report("paused");
        assertFalse(playing(screen));
        // The position is read before and after a second of settling; a paused player must report
        // the same value both times.
        long at = player(screen).getCurrentPosition();
        app.settle(1000);
        assertEquals("a paused player stays where it is", at, player(screen).getCurrentPosition());
        app.step("tap btn");
        long on = player(screen).getCurrentPosition();
        // Resumed, the position may have moved less than a second: from at up to but not including
        // at plus 1000 ms.
        assertTrue("playing again goes on from where it paused: " + at + " -> " + on, on >= at && on < at + 1000);

        // The user brings the controls back and drags the seek bar to the sixth second, past the completion mark (40%).
        app.step("tap touch_outside");
        // 6 s of a 10 s file is 60%, above the 40% mark; the position then lies from 6000 up to
        // but not including 7000 ms.
        app.step("seek seek_bar 6");
        long to = player(screen).getCurrentPosition();
        assertTrue("plays on from the sixth second: " + to, to >= 6000 && to < 7000);
        // Progress reaches BackendServer asynchronously, so the list is polled until it holds an
        // entry.
        app.await("the progress kept", () -> !kept(user, "mediaProgress").isEmpty());
        assertTrue(playing(screen));
        assertTrue(player(screen).getCurrentPosition() >= 6000);
        // The first kept entry names the played item by its questionId.
        assertTrue(String.valueOf(kept(user, "mediaProgress").get(0)).contains("\"questionId\":\"calm-breathing\""));
    }

    private static boolean playing(Activity screen) throws Exception {
        ExoAudioService.PlayerBinder p = player(screen);
        // False while the binder is still null, so await can poll this before the service binds.
        return p != null && p.isPlaying();
    }

    @Test
    public void shieldMediaPlaysTheServersFileWithItsCaptions() throws Exception {
        JobSetup.signedIn("Ben");
        Driver app = home(null);
        app.step("tap Breathe with me");
        app.await("the shield", () -> on(app, "ActivityShield"));
        assertTrue(app.texts().contains("Breathe out"));
        assertTrue(app.texts().contains("Slowly, through your nose, for four counts"));
        app.step("tap play_button");
        // play_button opens the media on a second screen, ActivityTabMedia.
        app.await("the shield's media", () -> on(app, "ActivityTabMedia"));
        Activity media = app.top();
        app.await("the shield's audio to play", () -> playing(media));
        // Any of the three captions counts, since which one shows depends on how far the audio has
        // played.
        app.await("a caption of the server's subtitles", () -> app.texts().stream().anyMatch(List.of("Breathe in slowly.", "And breathe out.", "Once more, slowly.")::contains));
    }

    @Test
    public void thoughtBoxCardOpensTheChatWhereTypedTextIsAnswered() throws Exception {
        UserModel user = JobSetup.signedIn("Cleo");
        Driver app = home(null);
        // The shield's list runs sideways: the thought box is its last item.
        app.await("the shield's list", () -> shieldList(app.top().getWindow().getDecorView()) != null);
        // shieldList searches the whole window; scrolling to the last index lays out the thought
        // box so it can be tapped.
        androidx.recyclerview.widget.RecyclerView shield = shieldList(app.top().getWindow().getDecorView());
        shield.scrollToPosition(shield.getAdapter().getItemCount() - 1);
        app.await("Thought box");
        app.step("tap Thought box");
        app.await("the thought box", () -> on(app, "ActivityThoughtBox"));
        assertTrue(app.texts().contains("Reframe a thought"));
        assertTrue(app.texts().contains("Let go of worries"));
        assertTrue(app.texts().contains("Solve a problem"));

        // The card's detail goes to the chat as its "cardItem": the chat posts its payload and shows the bot's answer.
        app.step("tap Let go of worries");
        app.await("You said \"I want to let go of a worry\". What made you feel that way?");
        assertTrue(on(app, "WysaChatActivity"));
        // What the chat posted under the user's chat token must include the card's payload text.
        assertTrue(String.valueOf(BackendServer.start().chat().posted(user.getChatToken())).contains("I want to let go of a worry"));

        // The posts are counted before an all-spaces send, so the count after it shows that
        // nothing was sent.
        int posted = BackendServer.start().chat().posted(user.getChatToken()).size();
        app.step("type message_input    ");
        app.step("tap send_button");
        app.settle(1000);
        assertEquals("an empty message is not sent", posted, BackendServer.start().chat().posted(user.getChatToken()).size());
        app.step("type message_input My exam is next week");
        app.step("tap send_button");
        app.await("You said \"My exam is next week\". What made you feel that way?");
    }

    /** The chat from the feed, where the user asks the bot for a video: its YouTube link is shown to tap. */
    private static Driver videoInChat(String name) throws Exception {
        Driver app = home(null);
        app.await("Start chat");
        app.step("tap Start chat");
        // The bot's greeting names the user, so the name passed must be the one signed in.
        app.await("Hi " + name + "! How are you feeling today?");
        app.await("[Type a reply, or say help]");
        app.step("type message_input Can you show me a video?");
        app.step("tap send_button");
        // Returns once the link's Tap to watch text shows in the chat.
        app.await("Tap to watch");
        return app;
    }

    @Test
    public void aYoutubeLinkFromTheChatOpensInTheWebPlayerWithoutTheYoutubeApp() throws Exception {
        JobSetup.signedIn("Dara");
        Driver app = videoInChat("Dara");
        app.step("tap Tap to watch");
        app.await("the web player", () -> on(app, "YoutubeWebView"));
        android.webkit.WebView web = app.top().findViewById(bot.wysa.research.R.id.webview);
        // The web view loads the link itself, since no YouTube app is installed in this test.
        assertEquals("https://www.youtube.com/watch?v=slowBreath01", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withTheYoutubeAppTheLinkCuesItsVideoInTheFullscreenPlayer() throws Exception {
        JobSetup.signedIn("Eli");
        // Registers a package named as the YouTube app with the shadow PackageManager, so the app
        // finds it installed.
        android.content.pm.PackageInfo youtube = new android.content.pm.PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youtube);
        Driver app = videoInChat("Eli");
        app.step("tap Tap to watch");
        // The fullscreen player shows the link's video id as text, which the check matches.
        app.await("the link's video id cued in the fullscreen player", () -> on(app, "YoutubeFullscreen") && app.texts().contains("slowBreath01"));
    }

    private static androidx.recyclerview.widget.RecyclerView shieldList(android.view.View v) {
        // Depth-first search for a RecyclerView whose adapter is a StressShieldAdapter; returns
        // the first found, or null when the window has none yet.
        if (v instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof app.adapters.StressShieldAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = shieldList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
