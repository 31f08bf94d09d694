/*
 * Covers the journey tab end to end: journal lists, saved chat sessions, sessions kept on the
 * device, and how the journey adapter pages in an earlier month. newUser runs onboarding from the
 * launcher, while the other tests start from AssessmentTest's signedIn and use its open and run
 * helpers. openList opens a list by name and waits for the server's answer. swipeThrough and
 * swipeToLast move the list's ViewPager directly. chat sends lines over the app's socket,
 * thisMonth reads the journey's newest month through ApiClient, and texts and rows gather the
 * visible text that the assertions compare.
 */
package bot.touchkin.jobs;

import static bot.touchkin.jobs.AssessmentTest.open;
import static bot.touchkin.jobs.AssessmentTest.run;
import static bot.touchkin.jobs.AssessmentTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import api.ApiClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.session.SavedChatActivity;
import bot.touchkin.ui.session.SessionAdapter$Model;
import io.socket.client.Socket;

/**
 * The screen is 360 by 640 dp at xhdpi, which is 720 px wide, the width that rows lays lists out
 * at.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JourneyTest {

    static void openList(Driver app, String name) throws Exception {
        // The "list" extra picks which list the screen loads, such as "gratitude" or "reframes".
        open(app, new Intent(RuntimeEnvironment.getApplication(), ListDetails.class).putExtra("list", name));
        // The list's title comes with the server's answer.
        app.await("the list", () -> ((android.widget.TextView) app.top().findViewById(bot.wysa.research.R.id.list_title)).length() > 0);
    }

    /** A new user from the launcher through onboarding to the tabs. */
    static Driver newUser(String name) throws Exception {
        // Starts from the launcher with no saved user, so every onboarding screen is passed in
        // turn.
        Driver app = new Driver();
        app.start(null);
        app.await("Start");
        app.step("tap Start");
        // The name screen takes input once its texts have come.
        app.await("Our conversations are private, clinically safe and secure. Just choose a nickname and we are good to go.");
        // Typing the nickname and tapping the floating button submits it in one run.
        run(app, "type anEditText " + name, "tap floating");
        app.await("Sounds good");
        app.step("tap Sounds good");
        app.await("I'd rather not say");
        app.step("tap I'd rather not say");
        app.await("Sleep");
        // Picking one challenge is enough for the space button to finish onboarding.
        run(app, "tap Sleep", "tap spaceButton");
        app.await("Start chat");
        // The tabs ask for notifications a moment after they show (a modal prompt); the user declines.
        app.await("No thanks");
        app.step("tap No thanks");
        return app;
    }

    /** The user swipes the list's cards one by one, reading each; ends on the first card again. */
    static List<String> swipeThrough(Driver app) throws Exception {
        // The pager is found on the top activity, so a list screen must be in front.
        androidx.viewpager.widget.ViewPager pager = app.top().findViewById(bot.wysa.research.R.id.listViewPager);
        List<String> read = new java.util.ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Cards are jumped to without smooth scrolling, and the pause lets each card's views
            // bind before its texts are read.
            pager.setCurrentItem(i, false);
            app.settle(300);
            // Texts from all cards are gathered in order, repeats included, so shared labels show
            // up once per card.
            read.addAll(app.texts());
        }
        // Ends back on the first card, so the screen is left as it was found.
        pager.setCurrentItem(0, false);
        app.settle(300);
        return read;
    }

    /** The user swipes to the list's last card, the newest. */
    static void swipeToLast(Driver app) throws Exception {
        androidx.viewpager.widget.ViewPager pager = app.top().findViewById(bot.wysa.research.R.id.listViewPager);
        // The newest entry is the last card, which is why "2/2" is checked after this.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        app.settle(300);
    }

    @Test
    public void fromTheStartTheJourneyShowsWhatTheUserWroteAndSaid() throws Exception {
        Driver app = newUser("Jo");
        app.step("tap navigation_journey_id");
        app.await("Gratitude journal");
        app.step("tap Gratitude journal");
        app.await("Add entry");
        // An entry of only spaces counts as empty and is refused with a toast.
        run(app, "tap add_cards", "type journal_edit_text   ", "tap Save");
        assertEquals("Journal content is empty", ShadowToast.getTextOfLatestToast());
        run(app, "type journal_edit_text Morning tea with Sam", "tap Save");
        // The counter "1/1" shows that the first entry was saved as the only card.
        app.await("1/1");
        run(app, "tap add_cards", "type journal_edit_text A walk by the river", "tap Save");
        // After the second save the list reloads. The test waits for two cards in the adapter
        // before it swipes, because the counter text alone would not show the reload.
        app.await("the list reloaded", () -> ((androidx.viewpager.widget.ViewPager) app.top().findViewById(bot.wysa.research.R.id.listViewPager)).getAdapter().getCount() == 2);
        swipeToLast(app);
        app.await("2/2");
        app.step("tap close_list_details");
        // The journey row counts the list's entries, so two saves read "2 entries".
        app.await("2 entries");

        app.step("tap navigation_home_id");
        app.step("tap Start chat");
        // The feed's card continues the chat: the bot's greeting brings the input.
        app.await("[Type a reply, or say help]");
        app.step("type message_input I slept badly");
        // The send button shows only once there is text to send.
        app.await("the send button", () -> app.find("send_button") != null);
        app.step("tap send_button");
        // The bot echoes the user's line inside its question; the later transcript check looks for
        // this same reply.
        app.await("You said \"I slept badly\". What made you feel that way?");
        // Back on the tabs, the journey reloads as the screen resumes.
        app.step("back");
        app.await("the tabs", () -> app.find("navigation_journey_id") != null);
        app.step("tap navigation_journey_id");
        // The session's title comes from the server's journey for this month, so the test taps
        // whatever title the server gave. .get() fails the test if no session entry exists.
        String title = thisMonth().stream().filter(it -> "session".equals(it.getType())).findFirst().get().getTitle();
        app.await(title);
        app.step("tap " + title);
        app.await("the saved session", () -> app.top() instanceof SavedChatActivity);
        // The transcript comes first: what the user said and what the bot replied; then the session can be deleted.
        app.await("the delete button", () -> app.find("delete_bar_btn") != null);
        // Only the rows that are ViewGroups are read, each row's shown texts in order, to rebuild
        // the transcript on screen.
        List<String> lines = new java.util.ArrayList<>();
        android.view.ViewGroup rows = app.top().findViewById(bot.wysa.research.R.id.recycle_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            if (row instanceof android.view.ViewGroup) lines.addAll(texts((android.view.ViewGroup) row));
        }
        assertTrue(lines.toString(), lines.contains("I slept badly"));
        assertTrue(lines.toString(), lines.contains("You said \"I slept badly\". What made you feel that way?"));
        app.step("tap delete_bar_btn");
        app.await("Delete");
        app.step("tap Delete");
        // Deleting closes the saved-session screen and drops the session's title from the journey.
        app.await("the session gone from the journey", () -> !(app.top() instanceof SavedChatActivity) && !app.texts().contains(title));
        // The journal's two entries are untouched by the session's deletion.
        assertTrue(app.texts().contains("2 entries"));
    }

    @Test
    public void entriesAddedToAListShowWhenItIsOpenedAgain() throws Exception {
        // Starts from a user who is already signed in, opening the list straight away without
        // onboarding.
        Driver app = signedIn("Jo");
        openList(app, "gratitude");
        run(app, "tap Add entry", "type journal_edit_text Morning tea with Sam", "tap Save");
        app.await("1/1");
        run(app, "tap Add entry", "type journal_edit_text A walk by the river", "tap Save");
        app.await("the list reloaded", () -> ((androidx.viewpager.widget.ViewPager) app.top().findViewById(bot.wysa.research.R.id.listViewPager)).getAdapter().getCount() == 2);
        swipeToLast(app);
        app.await("2/2");
        // Leaving and opening the list again forces a fresh load of its entries.
        app.step("back");
        openList(app, "gratitude");
        // A reopened list starts on its first card, "1/2".
        app.await("1/2");
        // Every card is read, because only the current card's texts are shown at a time.
        List<String> texts = swipeThrough(app);
        assertTrue(texts.toString(), texts.contains("2/2"));
        assertTrue(texts.toString(), texts.contains("Morning tea with Sam"));
        assertTrue(texts.toString(), texts.contains("A walk by the river"));
    }

    @Test
    public void anEmptyEntryIsRefused() throws Exception {
        Driver app = signedIn("Jo");
        openList(app, "reframes");
        run(app, "tap Add entry", "type journal_edit_text    ", "tap Save");
        assertEquals("Journal content is empty", ShadowToast.getTextOfLatestToast());
        // The refused entry keeps its editor open rather than closing it.
        assertNotNull("the entry stays open", app.find("journal_edit_text"));
        // Backing out of the editor without saving, then pausing before the list is opened again.
        run(app, "tap Back", "wait 300");
        openList(app, "reframes");
        app.settle(500); // time for a card to show, were there one
        // No "1/1" counter means no card was saved from the blank entry.
        assertFalse(app.texts().contains("1/1"));
    }

    /** What the user says to the bot, over the app's own socket, as the chat screen sends it. */
    static void chat(String... lines) throws Exception {
        ChatApplication application = (ChatApplication) RuntimeEnvironment.getApplication();
        // The socket is made by the application and then taken from it, so these lines travel as
        // the chat screen's own would.
        application.connectSocket();
        Socket socket = application.getSocket();
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        // The listener is set before connecting, so a reply that comes quickly is not missed; each
        // reply's first argument is queued.
        socket.on("chat_message", a -> replies.add(a[0]));
        socket.connect();
        for (String line : lines) {
            // Each line is posted to /secure-listen and must get its reply before the next is
            // sent, so the lines reach the bot one at a time and in order.
            socket.emit("post", new JSONObject().put("url", "/secure-listen").put("data", new JSONObject().put("text", line)));
            assertNotNull("the bot's reply within " + Driver.PATIENCE_S + " s", replies.poll(Driver.PATIENCE_S, TimeUnit.SECONDS));
        }
        // Disconnecting ends the chat, which the tests then expect to find as a saved session.
        socket.disconnect();
    }

    static List<JourneyItemModel> thisMonth() throws Exception {
        // The journey is fetched synchronously on the test thread.
        JourneyModel.SessionSummary s = ApiClient.getInstance().getBotApiService().getJourney().execute().body().getSessionSummary();
        // The calendar lists months newest first, and its first month is the key into summaries.
        // With calendar ["December", "November"], this returns December's items.
        return s.getSummaries().get(s.getCalendar().get(0));
    }

    @Test
    public void aSavedSessionIsDeleted() throws Exception {
        Driver app = signedIn("Jo");
        chat("I slept badly", "Work was a lot today");
        JourneyItemModel session = null;
        // The loop keeps the last session entry of the month, or null if there is none.
        for (JourneyItemModel it : thisMonth()) if ("session".equals(it.getType())) session = it;
        assertNotNull("the chat is a saved session", session);
        // Opened as the journey opens it: the transcript, then the saved-session screen.
        java.util.Map<String, String> q = new java.util.HashMap<>();
        q.put("sessionId", session.getSummaryId());
        q.put("type", "session");
        // The transcript is asked for by session id and type, as the journey asks for it, and
        // becomes the chat shown on the saved-session screen.
        List<Content> chat = ApiClient.getInstance().getBotApiService().getSessionTranscript(q).execute().body();
        SessionAdapter$Model model = new SessionAdapter$Model();
        model.setSessionId(session.getSummaryId());
        model.setChat(chat);
        model.setName(session.getTitle());
        Bundle b = new Bundle();
        b.putString("name", model.getName());
        b.putSerializable("data", model);
        b.putInt("index", 1);
        b.putBoolean("isLocal", false);
        open(app, new Intent(RuntimeEnvironment.getApplication(), SavedChatActivity.class).putExtras(b));
        app.await(session.getTitle());
        app.await("the delete button", () -> app.find("delete_bar_btn") != null);
        run(app, "tap delete_bar_btn", "tap Delete");
        // Deleting from the saved-session screen closes it.
        app.await("the saved session closed", () -> !(app.top() instanceof SavedChatActivity));
        // After the delete, no session entry is left in this month's journey on the server.
        for (JourneyItemModel it : thisMonth()) assertFalse("session".equals(it.getType()));
    }

    @Test
    public void aSessionKeptOnTheDeviceShowsWithTheDayItWasHeld() throws Exception {
        Driver app = signedIn("Jo");
        chat("I slept badly");
        // As an earlier version of the app kept a session: under its id, with the day it was held.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.CACHE_CHAT,
                "{\"local-1\":{\"a\":\"Evening check-in\",\"b\":\"Mar 05 2024\",\"c\":[]}}");
        // Opening the tabs again makes the journey read the session kept in preferences, and the
        // notification prompt shows again first.
        open(app, new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        app.await("No thanks");
        run(app, "tap No thanks", "tap navigation_journey_id");
        app.await("Evening check-in");
        // The stored day is shown as month and day with no leading zero.
        assertTrue(app.texts().toString(), app.texts().contains("Mar 5"));
    }

    /** The rows on screen, top to bottom, as each row's text (a loader row has none), once the list has settled. */
    static List<String> rows(androidx.recyclerview.widget.RecyclerView list) {
        // The list is measured and laid out by hand at 720 by 2000 px, so all the few rows here
        // are laid out whatever the test loop has done.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Finishing animations first keeps a row that is being added or removed out of the count.
        list.getItemAnimator().endAnimations();
        List<String> out = new java.util.ArrayList<>();
        // Each row's shown texts are joined into one string, so a loader row with no text reads
        // "".
        for (int i = 0; i < list.getChildCount(); i++) out.add(String.join("", texts((android.view.ViewGroup) list.getChildAt(i))));
        return out;
    }

    @Test
    public void anEarlierMonthsEntriesComeUnderItsHeaderInPlaceOfTheLoader() throws Exception {
        // A bare Activity hosts the adapter, so nothing of the app's screens takes part.
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Two months come in the calendar, but only December has entries, so November shows as a
        // header with nothing under it.
        JourneyModel.SessionSummary summary = new com.google.gson.Gson().fromJson("{\"calendar\": [\"December\", \"November\"],"
                + " \"summaries\": {\"December\": [{\"title\": \"Tea\"}]}, \"stringObjectMap\": {}}", JourneyModel.SessionSummary.class);
        app.adapters.JourneyAdapter adapter = new app.adapters.JourneyAdapter(host, summary);
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        assertEquals(List.of("December", "Tea", "November"), rows(list));
        // November's entries are fetched, as JourneyFragment and ExtendCallback do: a loader row under its header, then the entries.
        adapter.showLoader(2);
        // The loader goes under the header at position 2: rows 0 and 1 are December and Tea, so
        // the loader becomes row 3.
        assertEquals(List.of("December", "Tea", "November", ""), rows(list));
        java.util.Map<String, List<JourneyItemModel>> fetched = new java.util.HashMap<>();
        fetched.put("November", new com.google.gson.Gson().fromJson("[{\"title\": \"Walk\"}, {\"title\": \"Swim\"}]",
                new com.google.gson.reflect.TypeToken<List<JourneyItemModel>>() {}.getType()));
        // The fetched entries go under position 2, November's header. The loader is removed after
        // them, so the rows end as header then entries with no blank row.
        adapter.loadSummaries(2, "November", fetched);
        adapter.removeLoader();
        assertEquals(List.of("December", "Tea", "November", "Walk", "Swim"), rows(list));
    }

    /**
     * Walks the views depth first and keeps only shown TextViews, trimmed, so button labels and
     * edit fields count too and hidden views are skipped.
     */
    static List<String> texts(android.view.ViewGroup g) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            android.view.View v = g.getChildAt(i);
            if (v instanceof android.widget.TextView && v.isShown()) out.add(((android.widget.TextView) v).getText().toString().trim());
            else if (v instanceof android.view.ViewGroup) out.addAll(texts((android.view.ViewGroup) v));
        }
        return out;
    }
}
