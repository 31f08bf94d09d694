package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
    private final Application app = RuntimeEnvironment.getApplication();

    private static Api.User server(UserModel u) throws Exception {
        return BackendServer.start().api.user(u.getToken());
    }

    private Driver openSettings() throws Exception {
        Driver d = new Driver();
        app.startActivity(new Intent(app, NotificationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The user acts once the server's settings have come.
        for (int i = 0; i < 50 && !d.texts().contains("Habit reminders"); i++) d.settle(200);
        d.settle(500);
        return d;
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void topicsAreSwitchedAndAReminderIsScheduledAndFires() throws Exception {
        UserModel user = JobSetup.signedIn("Asha");
        Driver d = openSettings();
        assertTrue(d.texts().contains("New tools and stories"));
        // The second row's switch (New tools and stories, off by default) and the first (Daily check-in).
        Switch topic = (Switch) ((android.view.ViewGroup) d.find("New tools and stories").getParent()).findViewById(bot.wysa.research.R.id.switch_button);
        topic.performClick();
        Switch daily = (Switch) ((android.view.ViewGroup) d.find("Daily check-in").getParent()).findViewById(bot.wysa.research.R.id.switch_button);
        daily.performClick();
        JSONArray first = null;
        // The switches reach the server as their requests are answered.
        for (int i = 0; i < 25 && (first == null || first.getJSONObject(0).getBoolean("status")); i++) {
            d.settle(200);
            first = new JSONObject(JobSetup.get(user, "notifications/settings")).getJSONArray("notifications")
                    .getJSONObject(0).getJSONArray("items");
        }
        assertFalse(first.getJSONObject(0).getBoolean("status"));
        assertTrue(first.getJSONObject(1).getBoolean("status"));

        d.step("tap Habit reminders");
        d.step("tap Drink water");
        assertEquals(NotificationSubCategory.class, d.top().getClass());
        d.step("tap clock_switch");
        d.step("tap txt_time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.settle(300);
        assertTrue(d.texts().contains("11:45 PM"));
        d.step("tap save_notification");
        d.settle(3500);
        JSONObject reminder = new JSONArray(JobSetup.get(user, "notifications/categories/habits")).getJSONObject(1);
        assertTrue(reminder.getBoolean("status"));
        assertTrue(reminder.getString("time").endsWith("T23:45:00.000Z"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("a local reminder is scheduled", alarm);
        // The alarm goes off: its broadcast reaches NotificationExecutor, which shows the reminder.
        alarm.operation.send();
        d.settle(500);
        assertEquals("Drink water", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPushIsShownAndItsOpenAcknowledged() throws Exception {
        UserModel user = JobSetup.signedIn("Ravi");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-42")
                .addData("title", "Your coach replied").addData("body", "Tap to read the message").build());
        Driver.device();
        Notification n = shown().get(0);
        assertEquals("Your coach replied", n.extras.getString(Notification.EXTRA_TITLE));
        Api.User s = server(user);
        JobSetup.await(() -> !s.list("notificationAcks").isEmpty());

        // The tap opens the app with the push's data (the system starts the notification's intent); the open is
        // acknowledged before the app routes on.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(InstantSplash.class.getName(), tap.getComponent().getClassName());
        assertEquals("m-42", tap.getStringExtra("google.message_id"));
        Robolectric.buildActivity(InstantSplash.class, tap).setup();
        JobSetup.await(() -> s.list("notificationAcks").size() > 1);
        Object opened = s.list("notificationAcks").get(1);
        assertTrue(opened.toString(), opened.toString().contains("\"eventType\":\"opened\""));
    }

    @Test
    public void aPushWithoutDataShowsNothing() throws Exception {
        JobSetup.signedIn("Mei");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-43").build());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aMedicineReminderNeedsANickname() throws Exception {
        UserModel user = JobSetup.signedIn("Noor");
        Driver d = openSettings();
        d.step("tap Habit reminders");
        d.settle(1500);
        d.step("tap Medicine");
        for (int i = 0; i < 25 && !(d.top() instanceof NotificationSubCategory); i++) d.settle(200);
        d.step("tap clock_switch");
        d.step("tap save_notification");
        d.settle(2500);
        // The hint is still the chosen name: nothing is saved and the screen stays.
        assertEquals(NotificationSubCategory.class, d.top().getClass());
        assertFalse(new JSONArray(JobSetup.get(user, "notifications/categories/habits")).getJSONObject(0).getBoolean("status"));
    }

    @Test
    public void turningAllOffIsPosted() throws Exception {
        UserModel user = JobSetup.signedIn("Li");
        Driver d = openSettings();
        d.step("tap switch_all_notification");
        d.settle(800);
        assertFalse(new JSONObject(JobSetup.get(user, "notifications/settings")).getBoolean("status"));
    }
}
