package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * The coach jobs (issue 10), each through the app from its start for a user who has signed up before.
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
        Driver wait = new Driver();
        for (int i = 0; i < 100 && out.get() == null; i++) {
            Thread.sleep(50);
            wait.settle(0);
        }
        assertNotNull("sign-up answered", out.get());
        String token = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, true);
        if (paid) {
            BackendServer.start().api.setPaid(token, true);
            // A coach subscriber's coach tab fetches the coach token before any coach screen opens.
            new CoachLandingViewModel().loadLanding();
            for (int i = 0; i < 100 && !ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.COACH_TOKEN); i++) {
                Thread.sleep(50);
                wait.settle(0);
            }
        }
        return token;
    }

    private static String shown(Driver app) throws Exception {
        app.report("now");
        return String.join(" | ", app.texts());
    }

    @Test
    public void unpaidUserGetsThePlansFromTheCoachTab() throws Exception {
        signedUp(false);
        Driver app = new Driver();
        app.start(null);
        app.settle(3000);
        app.report("home");
        app.step("tap navigation_coach_id");
        app.settle(2000);
        app.report("coach tab");
        assertEquals("ConversionPlans", app.top().getClass().getSimpleName());
    }

    private static Driver at(Class<?> screen) throws Exception {
        Driver app = new Driver();
        app.open(new android.content.Intent(RuntimeEnvironment.getApplication(), screen));
        app.settle(3000);
        app.report(screen.getSimpleName());
        return app;
    }

    @Test
    public void subscriberKeepsToDos() throws Exception {
        signedUp(true);
        Driver app = at(bot.touchkin.ui.todo.CheckListActivity.class);
        // An empty add saves nothing.
        app.step("tap add_todo_btn");
        app.step("type editText Drink a glass of water");
        app.step("tap add_todo_btn");
        app.settle(1000);
        app.step("type editText Call my sister");
        app.step("tap add_todo_btn");
        app.settle(1000);
        assertTrue(shown(app).contains("Call my sister"));
        app.step("tap todo_menu");
        app.step("tap Delete");
        app.settle(1000);
        String left = shown(app);
        assertTrue(left, !left.contains("Drink a glass of water") && left.contains("Call my sister"));
        // What the stand-in kept: the coach's two suggestions and the one to-do left.
        assertEquals(3, BackendServer.start().api.user(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN)).list("coach:todos").size());
    }

    @Test
    public void subscriberChatsWithTheCoachAndStarsAMessage() throws Exception {
        signedUp(true);
        bot.touchkin.billing.BillingManager.getInstance().refresh();
        // The chat binds its sync only once the device has been up a while (it drops binds within 10 s of boot).
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60));
        Driver app = at(bot.touchkin.ui.coach.CoachChatActivity.class);
        app.step("type message_input    ");
        app.step("tap send_button");
        assertEquals("Please type something", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.step("type message_input I slept badly again");
        app.step("tap send_button");
        app.step("type message_input Work has been stressful");
        app.step("tap send_button");
        app.settle(1000);
        assertTrue(shown(app).contains("Work has been stressful"));
        app.step("press I slept badly again");
        app.step("tap Star message");
        app.settle(1000);
        app.step("tap more_button");
        app.step("tap Starred messages");
        app.settle(2000);
        assertEquals("StarredMessageActivity", app.top().getClass().getSimpleName());
        String starred = shown(app);
        assertTrue(starred, starred.contains("I slept badly again"));
        // Back in the chat, the coach's answer built from the message arrives with the next sync.
        app.step("back");
        app.settle(2000);
        assertTrue(shown(app).contains("Thank you for telling me: \"Work has been stressful\". Let's talk about it."));
    }

    @Test
    public void subscriberBooksASession() throws Exception {
        signedUp(true);
        Driver app = at(bot.touchkin.ui.coach.BookSessionActivity.class);
        assertTrue(shown(app).contains("09:00"));
        // Booking with no slot chosen is refused.
        app.step("tap book_session");
        assertEquals("Please pick a time slot", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.step("tap 10:30");
        app.step("tap 09:00");
        app.step("tap book_session");
        app.settle(2000);
        // The reminder for the booked session is set, and the screen lists the session in place of its slot.
        android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
        assertEquals(1, org.robolectric.Shadows.shadowOf(alarms).getScheduledAlarms().size());
        app = at(bot.touchkin.ui.coach.BookSessionActivity.class);
        String booked = shown(app);
        assertTrue(booked, booked.contains("Cancel session") && booked.contains(", 09:00") && !booked.contains("| 09:00 |"));
        app.step("tap Cancel session");
        app.step("tap Confirm");
        app.settle(2000);
        String freed = shown(app);
        assertTrue(freed, !freed.contains("Cancel session") && freed.contains("09:00"));
        assertTrue(BackendServer.start().api.user(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN)).list("coach:sessions").isEmpty());
    }
}
