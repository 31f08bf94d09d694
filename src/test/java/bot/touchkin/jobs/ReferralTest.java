/*
 * Drives the app through a Driver as a returning user and checks both the screen and what the
 * backend server kept for that user. Each test calls JobSetup.signedIn before building its Driver.
 * settings() and chat() are the two ways in, and each starts a new Driver. redeem() needs the
 * drawer that settings() opens. Server lists are read through redeemed() and kept(), which fetch
 * them again by the user's token on every call, so a count taken after an action reflects the
 * server at that moment.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.settings.MoreMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/**
 * From the settings drawer: access codes (a valid one grants, an empty, unknown or used one is refused) and the invite
 * link. From the chat: feedback on a bot message, and the rating popup the in-app trigger of that feedback opens.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReferralTest {

    /** A returning user's tabs, with the settings drawer swiped open. */
    private static Driver settings() throws Exception {
        // Each call builds a new Driver, so every test gets its own started app.
        Driver app = new Driver();
        app.start(null);
        // The drawer's presenter is a private field of NavigationActivity, read by reflection; the
        // wait polls until the activity is on top and the field is set, since the cast and toggle
        // below would otherwise act on null.
        Field f = NavigationActivity.class.getDeclaredField("settingsPresenter");
        f.setAccessible(true);
        app.await("the tabs' drawer", () -> app.top() instanceof NavigationActivity && f.get(app.top()) != null);
        ((MoreMenu) f.get(app.top())).toggle();
        // The redeem row is looked up by its view id name and only exists once the opened drawer
        // has laid it out.
        app.await("the redeem row", () -> app.find("redeem_referral_tv") != null);
        return app;
    }

    /** The redeem row, the code typed into its dialog, and the dialog's Redeem button, which closes it. */
    private static void redeem(Driver app, String code) throws Exception {
        // The settings screen takes one tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Step targets are either view id names (redeem_referral_tv, message_sm) or visible text
        // (Redeem).
        app.step("tap redeem_referral_tv");
        app.step("type message_sm " + code);
        // The dialog is held before Redeem is tapped so the wait below polls this same dialog's
        // isShowing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        app.step("tap Redeem");
        app.await("the code's dialog closed", () -> !dialog.isShowing());
    }

    /**
     * Asks the server afresh each time, so the size checked before and after a second redeem
     * compares two real states.
     */
    private static List<?> redeemed(UserModel user) throws Exception {
        return BackendServer.start().api.user(user.getToken()).list("accessCodes");
    }

    @Test
    public void aValidCodeIsRedeemedAndAnUnknownOneRefused() throws Exception {
        UserModel user = JobSetup.signedIn("Asha");
        Driver app = settings();
        redeem(app, "welcome10");
        // The locally stored referrer code matches the text as typed, in lower case.
        app.await("the code redeemed", () -> "welcome10".equals(ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE)));
        assertEquals(1, redeemed(user).size());
        // The server's entry holds the code in upper case: typing welcome10 is kept as WELCOME10.
        assertTrue(String.valueOf(redeemed(user).get(0)).contains("WELCOME10"));

        redeem(app, "NOPE-123");
        app.await("This code is not valid");
        // The refused code adds nothing, so the count stays at the one from the first redeem.
        assertEquals(1, redeemed(user).size());
    }

    @Test
    public void anEmptyCodeIsNotSentAndAUsedOneIsRefused() throws Exception {
        UserModel user = JobSetup.signedIn("Ben");
        Driver app = settings();
        redeem(app, "");
        // The toast is read straight after the dialog closes, with no wait, and the server keeps
        // no code for the empty entry.
        assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
        assertTrue(redeemed(user).isEmpty());

        redeem(app, "WELCOME10");
        app.await("the code redeemed", () -> "WELCOME10".equals(ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE)));
        // The same code a second time is refused, and the count below stays at one.
        redeem(app, "WELCOME10");
        app.await("This code has already been used");
        assertEquals(1, redeemed(user).size());
    }

    @Test
    public void theInviteLinkIsSharedWithTheUsersCode() throws Exception {
        UserModel user = JobSetup.signedIn("Dev");
        Driver app = settings();
        app.step("tap dtext_four");
        app.await("Invite a friend");
        // The user's own code comes from the server's referral response, field referralCode, and
        // the invite screen must show it.
        String code = com.google.gson.JsonParser.parseString(JobSetup.get(user, "referral")).getAsJsonObject().get("referralCode").getAsString();
        assertTrue(app.texts().contains(code));
        app.step("tap Invite a friend");
        app.await("the link shared", () -> ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED));
        // %3D is the percent-encoded '=', so for a code ABC the stored link must contain
        // code%3DABC; the link is stored under the code itself as key.
        assertTrue(ContentPreference.getInstance().getString(code).contains("code%3D" + code));
    }

    /**
     * Like redeemed(), but for any named list, typed as JSON objects.
     */
    private static List<com.google.gson.JsonObject> kept(UserModel user, String list) throws Exception {
        return BackendServer.start().api.user(user.getToken()).list(list);
    }

    /** A returning user's chat, opened from the feed, with the bot's greeting shown. */
    private static Driver chat(String name) throws Exception {
        Driver app = new Driver();
        app.start(null);
        app.await("the feed", () -> app.top() instanceof NavigationActivity && app.texts().contains("Start chat"));
        app.settle(1000);
        app.step("tap Start chat");
        // The greeting carries the nickname, so name must match the one given to
        // JobSetup.signedIn.
        app.await("Hi " + name + "! How are you feeling today?");
        return app;
    }

    @Test
    public void feedbackOnAMessageIsSentWithItsCategoriesAndTextThenTheAppIsRated() throws Exception {
        UserModel user = JobSetup.signedIn("Mira");
        Driver app = chat("Mira");
        app.step("press Hi Mira! How are you feeling today?");
        app.step("tap feedbackLayout");
        app.await("Confusing");
        // Submitting with no category and no text: after a second the server has no feedback and
        // the popup is still open.
        app.step("tap Submit");
        app.settle(1000);
        assertTrue("nothing chosen or typed is not sent", kept(user, "messageFeedback").isEmpty());
        assertTrue("the popup stays open", app.texts().contains("Confusing"));

        app.step("tap Confusing");
        app.step("tap Too long");
        app.step("type feedback_input It asked the same thing twice");
        app.step("tap Submit");
        // Categories are kept in the order tapped, alongside the typed text and the greeted
        // message's id.
        app.await("the feedback sent", () -> !kept(user, "messageFeedback").isEmpty());
        String sent = String.valueOf(kept(user, "messageFeedback").get(0));
        assertTrue(sent, sent.contains("\"feedbackCategory\":[\"Confusing\",\"Too long\"]"));
        assertTrue(sent, sent.contains("\"feedbackMessage\":\"It asked the same thing twice\""));
        assertTrue(sent, sent.contains("\"messageId\":\"greet/0\""));

        // The feedback's event is one of the server's in-app triggers: its rating popup opens.
        app.await("Thanks for telling us");
        // Choosing It's good is kept as rate_app 4 in the rating's payload.
        app.step("tap It's good");
        app.step("tap Submit");
        app.await("Thank you");
        assertTrue(String.valueOf(kept(user, "ratings").get(0)).contains("\"payload\":{\"rate_app\":\"4\"}"));
    }

    /** The bot, asked about privacy, offers the privacy page, the terms page and the terms online. */
    private static void askPrivacy(Driver app) throws Exception {
        // Waits for the greeting's reply options and the input hint before typing, so the question
        // goes after the greeting.
        app.await("Not so good");
        app.await("[Type a reply, or say help]");
        app.step("type message_input What about my privacy?");
        app.step("tap send_button");
        // Read it online is the last chip offered in the bot's answer.
        app.await("Read it online");
    }

    @Test
    public void thePrivacyChipsOpenTheServersPageAndTheTermsOnline() throws Exception {
        JobSetup.signedIn("Noor");
        Driver app = chat("Noor");
        askPrivacy(app);
        app.step("tap How my data is kept");
        app.await("the privacy page", () -> app.top() instanceof bot.touchkin.ui.onboarding.PrivacyAndTermsActivity && app.texts().contains("What we keep, and why")
                && app.texts().contains("Who can read my chats?"));

        // Two backs leave the privacy page and then the chat.
        app.step("back");
        app.step("back");
        app.await("the feed", () -> app.top() instanceof NavigationActivity);
        app.settle(1000);
        app.step("tap Start chat");
        app.await("Hi Noor! How are you feeling today?");
        // The chat opens again with its greeting, so the question must be asked again to get the
        // chips back.
        askPrivacy(app);
        app.step("tap Read it online");
        app.await("the terms online", () -> app.top() instanceof bot.touchkin.ui.ActivityWebView);
        // The web screen receives a PlansModel.Item under the ITEM extra, and its URL is the terms
        // page.
        Object item = app.top().getIntent().getSerializableExtra("ITEM");
        assertEquals("https://legal.example.com/terms", ((bot.touchkin.model.PlansModel.Item) item).getWebUrl());
    }

    @Test
    public void aPartnersTermsAreAskedUntilAgreedTo() throws Exception {
        UserModel user = JobSetup.signedIn("Ola");
        Driver app = settings();
        redeem(app, "PARTNER-CARE");
        // The partner's code opens ActivityGpScreen with the terms, and nothing is kept until the
        // user agrees.
        app.await("the partner's terms", () -> app.top() instanceof bot.touchkin.ui.onboarding.uk.ActivityGpScreen && app.texts().contains("I agree"));
        assertTrue(app.texts().contains("Your partner may see your progress."));
        assertTrue(kept(user, "screen:partner_terms").isEmpty());

        app.step("tap I agree");
        // The wait needs both the server's agreement record and the tabs back on top.
        app.await("the terms agreed and the tabs back", () -> !kept(user, "screen:partner_terms").isEmpty() && app.top() instanceof NavigationActivity);
        // Time for the terms to be asked again, which they must not be.
        app.settle(3000);
        app.report("agreed");
        // The kept entry marks the terms as agreed.
        assertTrue(String.valueOf(kept(user, "screen:partner_terms").get(0)).contains("partner_terms_agreed"));
        assertTrue("not asked again", app.top() instanceof NavigationActivity);
    }

    @Test
    public void theAppPinIsAskedWhenThePartnersTermsCannotBeHad() throws Exception {
        UserModel user = JobSetup.signedIn("Ola");
        Driver app = settings();
        app.settle(1000); // the drawer open
        redeem(app, "PARTNER-CARE");
        app.await("the partner's terms", () -> app.top() instanceof bot.touchkin.ui.onboarding.uk.ActivityGpScreen);
        // Agreed to elsewhere meanwhile, so the server has no terms to give; the phone still holds that they are due.
        kept(user, "screen:partner_terms").add(new com.google.gson.JsonObject());
        // A lock PIN is set directly, as if chosen earlier.
        bot.touchkin.utils.AppUtils.setLockPin("2580");
        // The tabs are opened again by intent while the phone still holds that the terms are due.
        app.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), NavigationActivity.class));
        // With the terms unavailable, the tabs ask for the PIN instead.
        app.await("the PIN screen", () -> app.top() instanceof bot.touchkin.ui.ApplicationPinScreen);
    }
}
