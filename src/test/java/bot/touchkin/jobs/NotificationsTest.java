/*
 * Drives the notification settings screen, the habit reminder editor and the push handler in a
 * Robolectric sandbox, and checks each effect at the BackendServer and in the shadowed
 * NotificationManager and AlarmManager. Each test first signs a user in through JobSetup.signedIn,
 * whose token the HTTP reads use. The settings tests open NotificationActivity through
 * openSettings and wait for its server-loaded rows before tapping. Server writes happen
 * asynchronously, so every check after a tap polls with Driver.await instead of reading once. The
 * push tests build MessagingService directly and hand it RemoteMessage objects as the Firebase
 * client would.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.services.MessagingService;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.notification_pack.NotificationSubCategory;
import standin.Api;
import standin.BackendServer;

/** Notification settings and reminders (job 20): settings posted, a reminder scheduled and fired, a push shown and opened. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsTest {
    /**
     * The sandbox application, used to start activities and to reach the notification and alarm
     * system services whose shadows the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks up the BackendServer's record of this user by token, which gives direct access to
     * lists the app posted, such as notificationAcks, without going through HTTP;
     * BackendServer.start() is called on each lookup, so no server handle is kept in a field.
     */
    private static Api.User server(UserModel u) throws Exception {
        return BackendServer.start().api.user(u.getToken());
    }

    /**
     * Starts NotificationActivity from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK because there is no calling activity, and returns the Driver only
     * once the Habit reminders row has rendered.
     */
    private Driver openSettings() throws Exception {
        Driver d = new Driver();
        app.startActivity(new Intent(app, NotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The user acts once the server's settings have come.
        d.await("Habit reminders");
        return d;
    }

    /**
     * Every notification posted to the shadowed NotificationManager in this sandbox; the tests
     * take index 0 as the reminder or push just shown, which holds only while nothing else has
     * posted one in the same test.
     */
    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Flips two topic switches and checks each change at the server, then sets a Drink water
     * reminder for 23:45, saves it, and fires the alarm it schedules to see the reminder shown.
     */
    @Test
    public void topicsAreSwitchedAndAReminderIsScheduledAndFires() throws Exception {
        UserModel user = JobSetup.signedIn("Asha");
        Driver d = openSettings();
        // The topic row must be on screen before its switch is looked up through the row's parent
        // view.
        assertTrue(d.texts().contains("New tools and stories"));
        // The second row's switch (New tools and stories, off by default) and the first (Daily check-in).
        Switch topic = (Switch) ((android.view.ViewGroup) d.find("New tools and stories").getParent()).findViewById(bot.wysa.research.R.id.switch_button);
        // Each switch posts all of them: the user flips the next once the last has reached the server.
        Callable<JSONArray> first = () -> new JSONObject(JobSetup.get(user, "notifications/settings")).getJSONArray("notifications")
                .getJSONObject(0).getJSONArray("items");
        // The items array comes from the first group of notifications/settings; index 1 is the New
        // tools and stories row and index 0 Daily check-in, matching the on-screen order.
        topic.performClick();
        d.await("New tools and stories on at the server", () -> first.call().getJSONObject(1).getBoolean("status"));
        Switch daily = (Switch) ((android.view.ViewGroup) d.find("Daily check-in").getParent()).findViewById(bot.wysa.research.R.id.switch_button);
        daily.performClick();
        d.await("Daily check-in off at the server", () -> !first.call().getJSONObject(0).getBoolean("status"));
        // Rechecks index 1 after the second post, proving the Daily check-in post carried the
        // earlier topic change forward instead of resetting it.
        assertTrue(first.call().getJSONObject(1).getBoolean("status"));

        d.step("tap Habit reminders");
        d.await("Drink water");
        d.step("tap Drink water");
        // The class check confirms that tapping the habit opened the editor rather than only
        // updating the list.
        assertEquals(NotificationSubCategory.class, d.top().getClass());
        d.step("tap clock_switch");
        d.step("tap txt_time");
        // The tap on txt_time opens a TimePickerDialog, taken from the shadow as the latest
        // dialog; updateTime followed by the positive button acts as the user turning the clock
        // and pressing OK.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle(300) gives the dialog callback time to update the label, where 23:45 shows in the
        // 12-hour form 11:45 PM.
        d.settle(300);
        assertTrue(d.texts().contains("11:45 PM"));
        d.step("tap save_notification");
        // Index 1 of the habits array is the Drink water reminder here (the medicine test reads
        // index 0); its status turns true only once the save has reached the server.
        d.await("the reminder at the server", () -> new JSONArray(JobSetup.get(user, "notifications/categories/habits")).getJSONObject(1).getBoolean("status"));
        JSONObject reminder = new JSONArray(JobSetup.get(user, "notifications/categories/habits")).getJSONObject(1);
        // Only the suffix is checked, so the date part of the stored ISO time is left open while
        // the clock part must be exactly 23:45 in UTC.
        assertTrue(reminder.getString("time").endsWith("T23:45:00.000Z"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm queued, so getNextScheduledAlarm below can still
        // take it.
        d.await("a local reminder scheduled", () -> alarms.peekNextScheduledAlarm() != null);
        // The alarm goes off: its broadcast reaches NotificationExecutor, which shows the reminder.
        alarms.getNextScheduledAlarm().operation.send();
        // The await allows for the receiver posting the notification after the broadcast returns.
        d.await("the reminder shown", () -> !shown().isEmpty());
        // The title must be the habit name, which ties the fired alarm to the reminder that was
        // saved.
        assertEquals("Drink water", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * Hands MessagingService a data-only push, checks it is shown and acknowledged as received,
     * then opens its tap intent and checks a second, opened acknowledgement.
     */
    @Test
    public void aPushIsShownAndItsOpenAcknowledged() throws Exception {
        UserModel user = JobSetup.signedIn("Ravi");
        // Robolectric builds and creates the service so it has a context; onMessageReceived is
        // then called directly, as on delivery.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-42")
                .addData("title", "Your coach replied").addData("body", "Tap to read the message").build());
        Driver.device();
        Notification n = shown().get(0);
        assertEquals("Your coach replied", n.extras.getString(Notification.EXTRA_TITLE));
        Api.User s = server(user);
        // The first acknowledgement is sent on receipt, before any tap; the wait is for a
        // non-empty list rather than an exact count.
        JobSetup.await("the push acknowledged", () -> !s.list("notificationAcks").isEmpty());

        // The tap opens the app with the push's data (the system starts the notification's intent); the open is
        // acknowledged before the app routes on.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Checks the intent the PendingIntent wraps: InstantSplash as target and the push's
        // message id m-42 under the google.message_id extra.
        assertEquals(InstantSplash.class.getName(), tap.getComponent().getClassName());
        assertEquals("m-42", tap.getStringExtra("google.message_id"));
        // setup() takes the splash through create, start and resume with the tap intent, as the
        // system would on a notification tap.
        Robolectric.buildActivity(InstantSplash.class, tap).setup();
        JobSetup.await("the open acknowledged", () -> s.list("notificationAcks").size() > 1);
        // Index 1 is the second acknowledgement, after the receipt one at index 0; its string form
        // doubles as the assertion message, so a failure prints the whole entry.
        Object opened = s.list("notificationAcks").get(1);
        assertTrue(opened.toString(), opened.toString().contains("\"eventType\":\"opened\""));
    }

    /**
     * A push with a message id but no title, body or other data must post no notification.
     */
    @Test
    public void aPushWithoutDataShowsNothing() throws Exception {
        JobSetup.signedIn("Mei");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-43").build());
        assertTrue(shown().isEmpty());
    }

    /**
     * Turns on the Medicine reminder without giving it a nickname and saves; the save must be
     * refused, leaving the editor open and the server's Medicine status false.
     */
    @Test
    public void aMedicineReminderNeedsANickname() throws Exception {
        UserModel user = JobSetup.signedIn("Noor");
        Driver d = openSettings();
        d.step("tap Habit reminders");
        d.await("Medicine");
        d.step("tap Medicine");
        d.await("the medicine reminder", () -> d.top() instanceof NotificationSubCategory);
        d.step("tap clock_switch");
        d.step("tap save_notification");
        // settle(2500) gives any save request time to finish, so the checks below would catch a
        // save that had gone through.
        d.settle(2500);
        // The hint is still the chosen name: nothing is saved and the screen stays.
        assertEquals(NotificationSubCategory.class, d.top().getClass());
        // Index 0 of the habits array is the Medicine reminder.
        assertFalse(new JSONArray(JobSetup.get(user, "notifications/categories/habits")).getJSONObject(0).getBoolean("status"));
    }

    /**
     * The master switch posts a top-level status on the settings object, separate from the
     * per-item status flags read in the first test.
     */
    @Test
    public void turningAllOffIsPosted() throws Exception {
        UserModel user = JobSetup.signedIn("Li");
        Driver d = openSettings();
        d.step("tap switch_all_notification");
        d.await("all off at the server", () -> !new JSONObject(JobSetup.get(user, "notifications/settings")).getBoolean("status"));
    }
}
