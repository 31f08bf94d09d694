package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.ForgetPassword;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.utils.AppUtils2;

/** The app lock (job 19): a PIN is set with its security questions, the app locks in the background, the PIN unlocks it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void pin(Driver d, String digits) throws Exception {
        String[] names = {"tv_zero", "tv_one", "tv_two", "tv_three", "tv_four", "tv_five", "tv_six", "tv_seven", "tv_eight", "tv_nine"};
        for (char c : digits.toCharArray()) d.step("tap " + names[c - '0']);
        d.step("tap tick");
    }

    private void savedPin(String pin) {
        ContentPreference p = ContentPreference.getInstance();
        p.putString(ContentPreference.PreferenceKey.QUESTION1, "What was the name of your first pet?");
        p.putString(ContentPreference.PreferenceKey.ANSWER1, "Rex");
        p.putString(ContentPreference.PreferenceKey.QUESTION2, "In which city were you born?");
        p.putString(ContentPreference.PreferenceKey.ANSWER2, "Pune");
        p.putString(ContentPreference.PreferenceKey.QUESTION3, "What is your favourite book?");
        p.putString(ContentPreference.PreferenceKey.ANSWER3, "Dune");
        AppUtils2.setLockPin(pin);
    }

    private Object field(String name) throws Exception {
        java.lang.reflect.Field f = app.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(app);
    }

    @Test
    public void aPinIsSetWithItsSecurityQuestions() throws Exception {
        JobSetup.signedIn("Asha");
        Driver d = new Driver();
        // As the app opens it to create a PIN (no REQUEST extra).
        app.startActivity(new Intent(app, ApplicationPinScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.settle(500);
        assertTrue(d.texts().contains(app.getString(bot.wysa.research.R.string.create_pin)));
        pin(d, "2580");
        assertTrue(d.texts().contains(app.getString(bot.wysa.research.R.string.confirm_pin)));
        pin(d, "2581");
        assertEquals("Pins do not match", ShadowToast.getTextOfLatestToast());
        pin(d, "2580");
        assertEquals(ForgetPassword.class, d.top().getClass());
        d.step("tap What was the name of your first pet?");
        d.step("tap In which city were you born?");
        d.step("tap What is your favourite book?");
        d.step("tap nextbtn_forget_password");
        d.step("type forget_password_answer_one Rex");
        d.step("type forget_password_answer_two Pune");
        d.step("tap nextbtn_forget_password");
        assertEquals("Fill all three questions", ShadowToast.getTextOfLatestToast());
        d.step("type forget_password_answer_three Dune");
        d.step("tap nextbtn_forget_password");
        d.settle(500);
        assertEquals("2580", AppUtils2.getLockPin());
        assertEquals("Dune", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ANSWER3));
    }

    @Test
    public void theAppLocksInTheBackgroundAndThePinUnlocksIt() throws Exception {
        JobSetup.signedIn("Ravi");
        savedPin("4321");
        // What the startup provider of a merged manifest does at process start (this manifest lacks it).
        androidx.lifecycle.ProcessLifecycleOwner.class.getMethod("init$lifecycle_process_release", android.content.Context.class)
                .invoke(null, app);
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        // The user leaves the app for longer than the auto-lock time, then comes back.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lapse is read from the wall clock; the auto-lock time comes from Remote Config (none set here: 0 s).
        long autoLock = ((Number) field("autoLockTime")).longValue();
        Thread.sleep(autoLock * 1000 + 1100);
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("the lock is shown", lock);
        assertEquals(ApplicationPinScreen.class.getName(), lock.getComponent().getClassName());
        assertEquals("CHECK", lock.getStringExtra("REQUEST"));

        Driver d = new Driver();
        app.startActivity(lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.settle(500);
        Activity pinScreen = d.top();
        pin(d, "1111");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(pinScreen.isFinishing());
        pin(d, "4321");
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
    }

    @Test
    public void aForgottenPinIsClearedWithTheRightAnswers() throws Exception {
        JobSetup.signedIn("Mei");
        savedPin("4321");
        Driver d = new Driver();
        app.startActivity(new Intent(app, ApplicationPinScreen.class).putExtra("REQUEST", "CHECK").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.settle(500);
        d.step("tap forget_password_tv");
        assertEquals(ForgetPassword.class, d.top().getClass());
        assertTrue(d.texts().contains("In which city were you born?"));
        d.step("type forget_password_answer_one Rex");
        d.step("type forget_password_answer_two Mumbai");
        d.step("type forget_password_answer_three Dune");
        d.step("tap nextbtn_forget_password");
        assertEquals("Invalid answer", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils2.hasLockPin());
        d.step("type forget_password_answer_two Pune");
        d.find("nextbtn_forget_password").performClick();
        assertFalse(AppUtils2.hasLockPin());
    }

    @Test
    public void removingThePinAsksForItFirst() throws Exception {
        JobSetup.signedIn("Li");
        savedPin("4321");
        Driver d = new Driver();
        app.startActivity(new Intent(app, ApplicationPinScreen.class).putExtra("REQUEST", "CHECK_REMOVE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.settle(500);
        Activity pinScreen = d.top();
        pin(d, "4322");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        pin(d, "4321");
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
    }
}
