package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Switch;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.ForgetPassword;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.uk.AskMedicineReminder;
import bot.touchkin.ui.onboarding.v2.ActivityOnBoarding;
import bot.touchkin.utils.AppUtils;
import standin.BackendServer;

/**
 * The settings drawer (job 18) and the app lock (job 19), from the app's start as a returning user: the drawer's
 * switches reach the server and hold after reopening, language, consent and reset; a PIN set with its questions locks
 * the app in the background and unlocks it; a forgotten PIN is cleared with the answers.
 */
// The lock test first: the process lifecycle (a singleton) counts the screens earlier tests left started.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private UserModel user;

    /** Choosing a language sets the JVM's default locale, as on a device; later tests start from the old one. */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** A signed-up user starts the app and reaches the tabs. */
    private Driver home(String name) throws Exception {
        user = JobSetup.signedIn(name);
        return home();
    }

    private Driver home() throws Exception {
        Driver d = new Driver();
        d.start(null);
        waitFor(d, NavigationActivity.class);
        d.await("the tabs' settings button", () -> d.find("home_settings").isClickable());
        return d;
    }

    private static void waitFor(Driver d, Class<?> screen) throws Exception {
        d.await(screen.getSimpleName(), () -> screen.isInstance(d.top()));
    }

    /** The settings screen takes one tap a second. */
    private static void tap(Driver d, String what) throws Exception {
        d.await(what, () -> d.find(what) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        d.step("tap " + what);
    }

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
        AppUtils.setLockPin(pin);
    }

    /** The user's profile as the server keeps it. */
    private boolean flag(String name) throws Exception {
        org.json.JSONObject profile = new org.json.JSONObject(JobSetup.get(user, "user/properties"));
        return profile.optBoolean(name);
    }

    /** The visibility of the tick on the picker's row for this language. */
    private static int tick(Driver d, String language) throws Exception {
        return ((android.view.View) d.find(language).getParent()).findViewById(bot.wysa.research.R.id.tick).getVisibility();
    }

    @Test
    public void drawerSwitchesReachTheServerAndHoldAfterReopening() throws Exception {
        Driver d = home("Asha");
        d.step("tap home_settings");
        // FAQ opens its page in the app, as the terms do.
        tap(d, "FAQ");
        androidx.fragment.app.DialogFragment page = (androidx.fragment.app.DialogFragment)
                ((NavigationActivity) d.top()).getSupportFragmentManager().findFragmentByTag("webView");
        assertEquals("https://legal.example.com/faq", ((android.webkit.WebView) page.requireView().findViewById(bot.wysa.research.R.id.webview_full)).getUrl());
        d.step("back");
        // Gen-AI is off: its tap brings the opt-in sheet; "Not now" leaves it off.
        tap(d, "Gen AI");
        d.step("tap Not now");
        assertFalse(flag("genAi"));
        tap(d, "Gen AI");
        d.step("tap Turn on");
        d.await("gen AI on at the server", () -> flag("genAi"));

        d.step("tap Privacy");
        tap(d, "authorize_data_sharing");
        d.step("tap Yes");
        d.await("data sharing on at the server", () -> flag("dataSharing"));
        d.await("Turn off data sharing");

        d.step("tap back_more");
        d.step("tap home_settings");
        assertTrue(((Switch) d.find("switchGenAI")).isChecked());
        // The privacy rows lie at the drawer's end.
        d.step("scroll settings_scroll");
        assertTrue(d.texts().contains("Turn off data sharing"));
        // Now on, its tap asks to opt out.
        tap(d, "Gen AI");
        d.step("tap Opt out");
        d.await("gen AI off at the server", () -> !flag("genAi"));
    }

    @Test
    public void theGenAiSheetIsMadeAgainAsAfterThePhoneTurns() throws Exception {
        Driver d = home("Asha");
        d.step("tap home_settings");
        tap(d, "Gen AI");
        d.await("Try smarter replies");
        androidx.fragment.app.FragmentManager fm = ((NavigationActivity) d.top()).getSupportFragmentManager();
        androidx.fragment.app.Fragment shown = fm.findFragmentByTag("bottom_sheet_dialog");
        // As the framework restores a shown dialog: made by its name alone, then given the arguments it had.
        androidx.fragment.app.Fragment again = fm.getFragmentFactory().instantiate(shown.getClass().getClassLoader(), shown.getClass().getName());
        again.setArguments(shown.getArguments());
        ((androidx.fragment.app.DialogFragment) again).show(fm, "again");
        d.await("the sheet made again", () -> again.isResumed());
        d.step("tap Turn on");
        d.await("gen AI on at the server", () -> flag("genAi"));
    }

    @Test
    public void newLanguageIsRecordedAndTheAppRestarts() throws Exception {
        Driver d = home("Ravi");
        d.step("tap home_settings");
        tap(d, "Change language");
        d.await("the languages", () -> d.texts().containsAll(java.util.List.of("English", "Español", "Français")));
        d.step("tap Español");
        d.step("tap No");
        d.step("tap Français");
        d.step("tap Yes");
        // The app restarts from its launcher three seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        d.await("the tabs again", () -> java.util.Collections.frequency(d.opened, NavigationActivity.class) == 2 && d.top() instanceof NavigationActivity);
        d.await("the language at the server", () -> BackendServer.start().api.user(user.getToken()).list("language").toString().contains("\"fr\""));
        String chosen = BackendServer.start().api.user(user.getToken()).list("language").toString();
        assertTrue(chosen, chosen.contains("\"fr\"") && !chosen.contains("\"es\""));
        // The picker opened again ticks the new language and no longer offers it.
        d.await("the tabs' settings button", () -> d.find("home_settings").isClickable());
        tap(d, "home_settings");
        tap(d, "Change language");
        d.await("the languages", () -> d.texts().contains("Français"));
        assertEquals(android.view.View.INVISIBLE, tick(d, "English"));
        assertEquals(android.view.View.VISIBLE, tick(d, "Français"));
        d.step("tap Français");
        assertNull(d.find("Yes"));
    }

    @Test
    public void consentIsRevokedThenTheResetStartsOverAsANewUser() throws Exception {
        Driver d = home("Mei");
        d.step("tap home_settings");
        d.step("tap Privacy");
        tap(d, "Revoke consent");
        d.step("tap No");
        assertFalse(flag("consentRevoked"));
        tap(d, "Revoke consent");
        d.step("tap Yes");
        d.await("Stopped data sharing.");
        assertTrue(flag("consentRevoked"));

        tap(d, "Reset my data");
        d.step("tap Yes");
        d.await("the app to close", () -> {
            try {
                return d.top().isFinishing() || d.top().isDestroyed();
            } catch (IndexOutOfBoundsException none) {
                return true;
            }
        });
        // Opened again, it starts as for a new user.
        Driver again = new Driver();
        again.start(null);
        waitFor(again, ActivityOnBoarding.class);
        assertNull(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));
        assertNull("logged out", BackendServer.start().api.user(user.getToken()));
    }

    @Test
    public void aPinIsSetLocksTheAppInTheBackgroundAndUnlocksIt() throws Exception {
        user = JobSetup.signedIn("Li");
        Driver d = home();
        // The user's organisation asks its members to lock the app: its access code leads to the app-lock screen.
        d.step("tap home_settings");
        tap(d, "redeem_referral_tv");
        d.step("type message_sm LOCK-APP");
        d.step("tap Redeem");
        waitFor(d, AskMedicineReminder.class);
        d.await("Set an app PIN");
        d.step("tap Set an app PIN");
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
        assertEquals("2580", AppUtils.getLockPin());
        // The tabs open anew and, a PIN being set, ask for it first.
        waitFor(d, ApplicationPinScreen.class);
        pin(d, "2580");
        waitFor(d, NavigationActivity.class);

        // The user leaves the app for longer than the auto-lock time (Remote Config's, here 1 s), then comes back.
        java.lang.reflect.Field f = app.getClass().getDeclaredField("autoLockTime");
        f.setAccessible(true);
        f.set(app, 1);
        d.step("home 4000");
        d.step("return");
        waitFor(d, ApplicationPinScreen.class);
        Activity lock = d.top();
        pin(d, "1111");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        pin(d, "2580");
        waitFor(d, NavigationActivity.class);
    }

    /** A PIN the user set without the organisation's screen (no device lock recorded) is removed from the drawer with it. */
    @Test
    public void pinIsRemovedFromTheDrawerOnlyWithThePin() throws Exception {
        user = JobSetup.signedIn("Li");
        savedPin("2580");
        Driver d = new Driver();
        d.start(null);
        waitFor(d, ApplicationPinScreen.class);
        pin(d, "2580");
        waitFor(d, NavigationActivity.class);
        d.await("the tabs' settings button", () -> d.find("home_settings").isClickable());
        // Removing it from the drawer asks for it first.
        d.step("tap home_settings");
        tap(d, "Lock the app");
        assertEquals(ApplicationPinScreen.class, d.top().getClass());
        Activity check = d.top();
        pin(d, "4322");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        pin(d, "2580");
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    @Test
    public void forgottenPinIsClearedWithTheRightAnswers() throws Exception {
        user = JobSetup.signedIn("Noor");
        savedPin("4321");
        Driver d = new Driver();
        d.start(null);
        // The app opens locked.
        waitFor(d, ApplicationPinScreen.class);
        d.step("tap forget_password_tv");
        assertEquals(ForgetPassword.class, d.top().getClass());
        assertTrue(d.texts().contains("In which city were you born?"));
        d.step("type forget_password_answer_one Rex");
        d.step("type forget_password_answer_two Mumbai");
        d.step("type forget_password_answer_three Dune");
        d.step("tap nextbtn_forget_password");
        assertEquals("Invalid answer", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.hasLockPin());
        d.step("type forget_password_answer_two Pune");
        d.step("tap nextbtn_forget_password");
        assertFalse(AppUtils.hasLockPin());
        waitFor(d, NavigationActivity.class);
    }

    /** Change theme closes the screen and the tabs come back in the other theme (night after the day). */
    @Test
    public void themeChangeBringsTheTabsBackInTheOtherTheme() throws Exception {
        Driver d = home("Ravi");
        d.step("tap home_settings");
        tap(d, "switch_theme");
        d.await("the tabs in the night theme", () -> d.top() instanceof NavigationActivity && android.content.res.Configuration.UI_MODE_NIGHT_YES
                == (d.top().getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK));
    }
}
