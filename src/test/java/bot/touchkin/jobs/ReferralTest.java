package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.settings.MoreMenu;

import java.lang.reflect.Field;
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
        Driver app = new Driver();
        app.start(null);
        for (int i = 0; i < 75 && !(app.top() instanceof NavigationActivity); i++) app.settle(200);
        app.settle(2000);
        Field f = NavigationActivity.class.getDeclaredField("settingsPresenter");
        f.setAccessible(true);
        ((MoreMenu) f.get(app.top())).toggle();
        app.settle(1200);
        app.report("settings");
        return app;
    }

    /** The redeem row, the code typed into its dialog, and the dialog's Redeem button. */
    private static void redeem(Driver app, String code) throws Exception {
        app.step("tap redeem_referral_tv");
        app.step("type message_sm " + code);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.settle(2000);
        app.report("redeem " + code);
    }

    private static List<?> redeemed(UserModel user) throws Exception {
        return BackendServer.start().api.user(user.getToken()).list("accessCodes");
    }

    @Test
    public void aValidCodeIsRedeemedAndAnUnknownOneRefused() throws Exception {
        UserModel user = JobSetup.signedIn("Asha");
        Driver app = settings();
        redeem(app, "welcome10");
        assertEquals(1, redeemed(user).size());
        assertTrue(String.valueOf(redeemed(user).get(0)).contains("WELCOME10"));
        assertEquals("welcome10", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE));

        redeem(app, "NOPE-123");
        assertEquals("This code is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(1, redeemed(user).size());
    }

    @Test
    public void anEmptyCodeIsNotSentAndAUsedOneIsRefused() throws Exception {
        UserModel user = JobSetup.signedIn("Ben");
        Driver app = settings();
        redeem(app, "");
        assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
        assertTrue(redeemed(user).isEmpty());

        redeem(app, "WELCOME10");
        redeem(app, "WELCOME10");
        assertEquals("This code has already been used", ShadowToast.getTextOfLatestToast());
        assertEquals(1, redeemed(user).size());
    }

    @Test
    public void theInviteLinkIsSharedWithTheUsersCode() throws Exception {
        UserModel user = JobSetup.signedIn("Dev");
        Driver app = settings();
        app.step("tap dtext_four");
        for (int i = 0; i < 25 && !app.texts().contains("Invite a friend"); i++) app.settle(200);
        app.report("invite");
        String code = com.google.gson.JsonParser.parseString(JobSetup.get(user, "referral")).getAsJsonObject().get("referralCode").getAsString();
        assertTrue(app.texts().contains(code));
        app.step("tap Invite a friend");
        app.settle(1000);
        app.report("shared");
        assertTrue(ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.REFERRAL_STARTED));
        assertTrue(ContentPreference.getInstance().getString(code).contains("code%3D" + code));
    }

    private static void until(Driver app, java.util.function.BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) app.settle(200);
    }

    private static boolean shown(Driver app, String text) {
        try {
            return app.texts().contains(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<com.google.gson.JsonObject> kept(UserModel user, String list) {
        try {
            return BackendServer.start().api.user(user.getToken()).list(list);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A returning user's chat, opened from the feed, with the bot's greeting shown. */
    private static Driver chat(String name) throws Exception {
        Driver app = new Driver();
        app.start(null);
        until(app, () -> app.top() instanceof NavigationActivity, 15000);
        until(app, () -> shown(app, "Start chat"), 10000);
        app.settle(1000);
        app.step("tap Start chat");
        until(app, () -> shown(app, "Hi " + name + "! How are you feeling today?"), 10000);
        app.report("chat");
        return app;
    }

    @Test
    public void feedbackOnAMessageIsSentWithItsCategoriesAndTextThenTheAppIsRated() throws Exception {
        UserModel user = JobSetup.signedIn("Mira");
        Driver app = chat("Mira");
        app.step("press Hi Mira! How are you feeling today?");
        app.step("tap feedbackLayout");
        until(app, () -> shown(app, "Confusing"), 5000);
        app.report("feedback popup");
        app.step("tap Submit");
        app.settle(1000);
        assertTrue("nothing chosen or typed is not sent", kept(user, "messageFeedback").isEmpty());
        assertTrue("the popup stays open", shown(app, "Confusing"));

        app.step("tap Confusing");
        app.step("tap Too long");
        app.step("type feedback_input It asked the same thing twice");
        app.step("tap Submit");
        until(app, () -> !kept(user, "messageFeedback").isEmpty(), 5000);
        String sent = String.valueOf(kept(user, "messageFeedback").get(0));
        assertTrue(sent, sent.contains("\"feedbackCategory\":[\"Confusing\",\"Too long\"]"));
        assertTrue(sent, sent.contains("\"feedbackMessage\":\"It asked the same thing twice\""));
        assertTrue(sent, sent.contains("\"messageId\":\"greet/0\""));

        // The feedback's event is one of the server's in-app triggers: its rating popup opens.
        until(app, () -> shown(app, "Thanks for telling us"), 8000);
        app.report("in-app popup");
        assertTrue(shown(app, "Thanks for telling us"));
        app.step("tap It's good");
        app.step("tap Submit");
        until(app, () -> !kept(user, "ratings").isEmpty(), 5000);
        assertTrue(String.valueOf(kept(user, "ratings").get(0)).contains("\"payload\":{\"rate_app\":\"4\"}"));
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
    }

    /** The bot, asked about privacy, offers the privacy page, the terms page and the terms online. */
    private static void askPrivacy(Driver app) throws Exception {
        until(app, () -> shown(app, "Not so good"), 8000);
        app.settle(1000);
        app.step("type message_input What about my privacy?");
        app.step("tap send_button");
        until(app, () -> shown(app, "Read it online"), 8000);
    }

    @Test
    public void thePrivacyChipsOpenTheServersPageAndTheTermsOnline() throws Exception {
        JobSetup.signedIn("Noor");
        Driver app = chat("Noor");
        askPrivacy(app);
        app.step("tap How my data is kept");
        until(app, () -> app.top() instanceof bot.touchkin.ui.onboarding.PrivacyAndTermsActivity && shown(app, "Who can read my chats?"), 8000);
        app.report("privacy page");
        assertTrue(shown(app, "What we keep, and why"));

        app.step("back");
        app.step("back");
        until(app, () -> app.top() instanceof NavigationActivity, 5000);
        app.settle(1000);
        app.step("tap Start chat");
        until(app, () -> shown(app, "Hi Noor! How are you feeling today?"), 10000);
        askPrivacy(app);
        app.step("tap Read it online");
        until(app, () -> app.top() instanceof bot.touchkin.ui.ActivityWebView, 8000);
        app.report("terms online");
        Object item = app.top().getIntent().getSerializableExtra("ITEM");
        assertEquals("https://legal.example.com/terms", ((bot.touchkin.model.PlansModel.Item) item).getWebUrl());
    }

    @Test
    public void aPartnersTermsAreAskedUntilAgreedTo() throws Exception {
        UserModel user = JobSetup.signedIn("Ola");
        Driver app = settings();
        redeem(app, "PARTNER-CARE");
        until(app, () -> app.top() instanceof bot.touchkin.ui.onboarding.uk.ActivityGpScreen && shown(app, "I agree"), 10000);
        app.report("partner terms");
        assertTrue(shown(app, "Your partner may see your progress."));
        assertTrue(kept(user, "screen:partner_terms").isEmpty());

        app.step("tap I agree");
        until(app, () -> !kept(user, "screen:partner_terms").isEmpty(), 5000);
        until(app, () -> app.top() instanceof NavigationActivity, 8000);
        app.settle(3000);
        app.report("agreed");
        assertTrue(String.valueOf(kept(user, "screen:partner_terms").get(0)).contains("partner_terms_agreed"));
        assertTrue("not asked again", app.top() instanceof NavigationActivity);
    }
}
