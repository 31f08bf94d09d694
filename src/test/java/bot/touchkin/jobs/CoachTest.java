/*
 * Drives the coach features end to end on the app's test runner. Each test first signs a user up
 * through signedUp, which can also mark them paid on the BackendServer and wait for the coach
 * token. A test then starts the app from its launcher, opens one coach screen directly through at,
 * or calls CoachLandingViewModel itself. Driver steps are given as text commands such as "tap
 * send_button" or "type message_input …", and await polls for a condition or a visible text. The
 * checks cover what the screens show, the toasts, the scheduled alarms and the lists the
 * BackendServer keeps per user token.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.session.SignUpClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.coach.CoachLandingViewModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * The coach jobs, each through the app from its start for a user who has signed up before.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoachTest {

    /** A user signed up through the app's own SignUpClient against the stand-in, as ActivityAskName does. */
    private static String signedUp(boolean paid) throws Exception {
        Driver.device();
        AtomicReference<UserModel> out = new AtomicReference<>();
        new SignUpClient().signUp("Sam", out::set, RuntimeEnvironment.getApplication(), null);
        // The sign-up answer comes back asynchronously through the out::set callback, so this
        // waits until the UserModel is set before the token stored by sign-up is read.
        JobSetup.await("the sign-up answer", () -> out.get() != null);
        String token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN);
        // Marks onboarding as finished, so a later app start goes to the tabs instead of back to
        // the build-space screen.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        if (paid) {
            // Paid status is set on the server for this token only, so a test that passes false
            // keeps an unpaid user.
            BackendServer.start().api.setPaid(token, true);
            // A coach subscriber's coach tab fetches the coach token before any coach screen opens.
            new CoachLandingViewModel().loadLanding();
            JobSetup.await("the coach token", () -> ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.COACH_TOKEN));
        }
        // The token is returned so tests can look up what the server kept for this user.
        return token;
    }

    @Test
    public void unpaidUserGetsThePlansFromTheCoachTab() throws Exception {
        signedUp(false);
        Driver app = new Driver();
        app.start(null);
        // The start passes through the splash and routing first, so the coach tab can only be
        // tapped once the tabs exist.
        app.await("the tabs", () -> app.find("navigation_coach_id") != null);
        app.step("tap navigation_coach_id");
        // An unpaid user gets no coach token, so the coach tab opens the conversion plans instead
        // of a coach screen.
        app.await("the plans", () -> app.top().getClass().getSimpleName().equals("ConversionPlans"));
    }

    /**
     * Opens the screen directly and skips the launcher, so it relies on the token and flags that
     * signedUp stored.
     */
    private static Driver at(Class<?> screen) throws Exception {
        Driver app = new Driver();
        app.open(new android.content.Intent(RuntimeEnvironment.getApplication(), screen));
        return app;
    }

    @Test
    public void anUnreadCountThatComesBeforeTheCoachCardsStaysWithThem() throws Exception {
        signedUp(true);
        CoachLandingViewModel coach = new CoachLandingViewModel();
        // The unread count is applied before the cards are loaded, which is the order this test
        // checks.
        coach.applyUnreadCount(2);
        androidx.lifecycle.LiveData<?> cards = coach.loadLanding();
        JobSetup.await("the coach cards", () -> cards.getValue() != null);
        // The label is a string: a count of 2 reads "2" once the cards have arrived.
        assertEquals("2", coach.getUnreadLabel().getValue());
    }

    @Test
    public void subscriberKeepsToDos() throws Exception {
        signedUp(true);
        Driver app = at(bot.touchkin.ui.todo.CheckListActivity.class);
        app.await("the add button", () -> app.find("add_todo_btn") != null);
        // An empty add saves nothing.
        app.step("tap add_todo_btn");
        app.step("type editText Drink a glass of water");
        app.step("tap add_todo_btn");
        app.await("Drink a glass of water");
        app.step("type editText Call my sister");
        app.step("tap add_todo_btn");
        app.await("Call my sister");
        // The await below needs the glass-of-water to-do to be the one removed by this menu's
        // Delete.
        app.step("tap todo_menu");
        app.step("tap Delete");
        app.await("only Call my sister left", () -> !app.texts().contains("Drink a glass of water") && app.texts().contains("Call my sister"));
        // What the stand-in kept: the coach's two suggestions and the one to-do left.
        assertEquals(3, BackendServer.start().api.user(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN)).list("coach:todos").size());
    }

    @Test
    public void subscriberChatsWithTheCoachAndStarsAMessage() throws Exception {
        String token = signedUp(true);
        bot.touchkin.billing.BillingManager.getInstance().refresh();
        // The chat binds its sync only once the device has been up a while (it drops binds within 10 s of boot).
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60));
        Driver app = at(bot.touchkin.ui.coach.CoachChatActivity.class);
        app.await("Hi, I'm your coach. How are you feeling today?");
        // The message is only spaces, so the send is refused with the toast checked next.
        app.step("type message_input    ");
        app.step("tap send_button");
        assertEquals("Please type something", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.step("type message_input I slept badly again");
        app.step("tap send_button");
        app.step("type message_input Work has been stressful");
        app.step("tap send_button");
        app.await("Work has been stressful");
        // The earlier message is picked, which brings up the "Star message" option tapped next.
        app.step("press I slept badly again");
        app.step("tap Star message");
        // The server's message list is turned into text and searched, so any message starred there
        // satisfies this check.
        app.await("the star at the server", () -> BackendServer.start().api.user(token).list("coach:messages").toString().contains("\"starred\":true"));
        app.step("tap more_button");
        app.step("tap Starred messages");
        // The check needs both the starred-messages screen on top and the starred text among its
        // shown TextViews.
        app.await("the starred message", () -> app.top().getClass().getSimpleName().equals("StarredMessageActivity")
                && JourneyTest.texts((android.view.ViewGroup) app.top().getWindow().getDecorView()).contains("I slept badly again"));
        // Back in the chat, the coach's answer built from the message arrives with the next sync.
        app.step("back");
        app.await("Thank you for telling me: \"Work has been stressful\". Let's talk about it.");
    }

    @Test
    public void subscriberBooksASession() throws Exception {
        signedUp(true);
        Driver app = at(bot.touchkin.ui.coach.BookSessionActivity.class);
        app.await("09:00");
        // Booking with no slot chosen is refused.
        app.step("tap book_session");
        assertEquals("Please pick a time slot", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // 10:30 is chosen first and 09:00 second, so the booked session must show 09:00 and not
        // the first choice.
        app.step("tap 10:30");
        app.step("tap 09:00");
        app.step("tap book_session");
        // The reminder for the booked session is set, and the screen lists the session in place of its slot.
        android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        app.await("the session's reminder", () -> !org.robolectric.Shadows.shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Exactly one reminder is set for the one booking.
        assertEquals(1, org.robolectric.Shadows.shadowOf(alarms).getScheduledAlarms().size());
        Driver again = at(bot.touchkin.ui.coach.BookSessionActivity.class);
        again.await("the session in place of its slot", () -> {
            // Joining with " | " sets a free slot apart as "| 09:00 |". The booked session's own
            // text instead holds ", 09:00", so the slot must be gone while the session shows.
            String booked = String.join(" | ", again.texts());
            return booked.contains("Cancel session") && booked.contains(", 09:00") && !booked.contains("| 09:00 |");
        });
        again.step("tap Cancel session");
        // Cancelling asks for confirmation first; the slot returns only after Confirm.
        again.step("tap Confirm");
        again.await("the slot freed", () -> {
            String freed = String.join(" | ", again.texts());
            return !freed.contains("Cancel session") && freed.contains("09:00");
        });
        // Cancelling also removes the session from the server's list, not just from the screen.
        assertTrue(BackendServer.start().api.user(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN)).list("coach:sessions").isEmpty());
    }
}
