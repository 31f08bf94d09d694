/*
 * Drives a signed-in user through the plans screens and purchase flows, then checks each outcome
 * both on screen and at the server. Every test starts with home, which signs a user in, launches
 * the app and waits for the tabs and the feed card. home passes the user back through a
 * one-element array, because its return value is the driver. Purchases go through PlayStoreClient:
 * a product the test approves before tapping its button completes and is verified, while any other
 * purchase ends with no payment taken. status reads the server's view and BillingManager's static
 * checks read the app's, so tests assert that both agree.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.offers.ScratchCardActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.wysa.research.R;

import com.android.billingclient.api.PlayStoreClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plans and purchase and the tools paywall: the server's plans priced by the Play store, a
 * purchase the user doesn't pay for, and one a test approves in the store, verified by the server.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlansTest {

    /** A signed-up user's app from its start, on the tabs. */
    private static Driver home(UserModel[] user) throws Exception {
        // Signing in comes before start, so the app is launched as this user; storing the user in
        // the caller's array slot is how the test later queries that user's subscription.
        user[0] = JobSetup.signedIn("Maya");
        Driver app = new Driver();
        app.start(null);
        // The first wait is for the coach tab's view, the second for the feed card's text; the
        // tests that tap either one rely on both having appeared.
        app.await("the tabs", () -> app.find("navigation_coach_id") != null);
        app.await("See plans");
        return app;
    }

    /**
     * Fetches this user's "subscription" resource from the server and parses it; tests read
     * isSubscribed, hasCoachAccess, hasToolsAccess and hasPurchase from it, and getAsJsonObject
     * throws if the body is not a JSON object.
     */
    private static JsonObject status(UserModel user) throws Exception {
        return JsonParser.parseString(JobSetup.get(user, "subscription")).getAsJsonObject();
    }

    @Test
    public void coachTabShowsThePlansAndBuyingWithoutPayingEndsUnpaid() throws Exception {
        UserModel[] user = new UserModel[1];
        Driver app = home(user);
        app.step("tap navigation_coach_id");
        // The monthly price appearing is the sign that the plans have loaded with store prices.
        app.await("$59.99");
        assertEquals(ConversionPlans.class, app.top().getClass());
        assertTrue(app.texts().contains("Monthly coaching"));
        assertTrue(app.texts().contains("$149.99"));
        assertTrue(app.texts().contains("$49.99 a month"));

        // No product was approved in this test, so the store ends this purchase unpaid; the screen
        // stays on the plans, and neither the server nor BillingManager records a subscription.
        app.step("tap Subscribe monthly");
        app.await("No payment was taken");
        assertEquals(ConversionPlans.class, app.top().getClass());
        assertFalse(status(user[0]).get("isSubscribed").getAsBoolean());
        assertFalse(BillingManager.isSubscribed());
    }

    @Test
    public void feedCardOpensThePlans() throws Exception {
        Driver app = home(new UserModel[1]);
        app.step("tap See plans");
        app.await("$59.99");
        assertEquals(ConversionPlans.class, app.top().getClass());
    }

    @Test
    public void aPurchaseTheStoreMakesIsVerifiedAndOpensTheCoach() throws Exception {
        UserModel[] user = new UserModel[1];
        Driver app = home(user);
        // Approval has to happen before the tap, so that the store completes the quarterly
        // purchase that the server is then expected to verify.
        PlayStoreClient.approve("coach_quarterly");
        app.step("tap navigation_coach_id");
        app.await("$149.99");
        app.step("tap Subscribe for three months");
        // Leaving the plans screen marks the purchase as done; the two asserts then check that the
        // server and the app both grant coach access.
        app.await("the plans left for the coach", () -> !(app.top() instanceof ConversionPlans));
        assertTrue(status(user[0]).get("hasCoachAccess").getAsBoolean());
        assertTrue(BillingManager.hasCoachAccess());
    }

    @Test
    public void aToolPurchaseTheStoreMakesUnlocksTheTool() throws Exception {
        UserModel[] user = new UserModel[1];
        Driver app = home(user);
        // The yearly tools product is approved before the paywall is reached, so tapping Start
        // premium completes the purchase.
        PlayStoreClient.approve("premium_tools_yearly");
        app.step("tap navigation_tools_id");
        app.await("Sleep better");
        app.step("tap Sleep better");
        app.await("Worry time");
        app.step("tap Worry time");
        app.await("Start premium");
        app.step("tap Start premium");
        // opened holds the activity classes that were started; the celebration screen appearing in
        // it marks the tool purchase as finished.
        app.await("the celebration", () -> app.opened.contains(bot.touchkin.ui.referral.CelebrationActivity.class));
        assertTrue(status(user[0]).get("hasToolsAccess").getAsBoolean());
        assertTrue(BillingManager.hasToolsAccess());

        // The pack as ToolsActivity loads it: its premium tool is no longer locked for this user.
        String pack = JobSetup.get(user[0], "tools/packs/sleep");
        // The pack is raw JSON text, so checking for the absence of the exact text "isLocked":true
        // relies on the server's compact serialization with no spaces.
        assertTrue(pack.contains("Worry time"));
        assertFalse(pack.contains("\"isLocked\":true"));
    }

    /** A finger drawn across the card, row by row. */
    private static void scratch(View card) {
        // Every event shares the same down time and event time t; the stroke starts at the card's
        // top-left corner.
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The step is a twelfth of the height but at least 1, so a card shorter than 12 pixels
        // still advances. For example, a 240-pixel card gives y = 0, 20, ..., 240: thirteen rows,
        // each crossed to the right edge and back.
        for (int y = 0; y <= card.getHeight(); y += Math.max(1, card.getHeight() / 12)) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, card.getHeight(), 0));
    }

    @Test
    public void aUserWhoLeftThePlansIsOfferedAScratchCard() throws Exception {
        UserModel[] user = new UserModel[1];
        Driver app = home(user);
        app.step("tap navigation_coach_id");
        app.await("$59.99");
        // Leaving the plans once is what makes the next visit through the feed card show the
        // scratch card instead of the plans.
        app.step("back");
        app.step("tap See plans");
        app.await("You unlocked half price");
        assertEquals(ScratchCardActivity.class, app.top().getClass());
        assertTrue(app.texts().contains("Four coaching sessions for less"));
        // Scratching reveals the offer, and the app then moves to the plans with the four-session
        // price.
        scratch(app.top().findViewById(R.id.scratch_card));
        app.await("the offer's plan", () -> app.top() instanceof ConversionPlans && app.texts().contains("$19.99 for 4 sessions"));
        app.step("tap $19.99 for 4 sessions");
        app.await("No payment was taken");
        // With nothing approved, the server keeps no purchase for the offer's plan.
        assertFalse(status(user[0]).get("hasPurchase").getAsBoolean());
    }

    @Test
    public void theServerRefusesAPurchaseTheStoreNeverMade() throws Exception {
        // Goes around the app and posts straight to the server's verify endpoint, using a purchase
        // token the store never issued.
        UserModel user = JobSetup.signedIn("Maya");
        // The purchase itself is a JSON string carried in the entry's "data" field, with an empty
        // signature beside it.
        String data = "{\"productId\":\"coach_monthly\",\"purchaseToken\":\"made-up\",\"orderId\":\"GPA.1\",\"purchaseState\":0}";
        JsonObject entry = new JsonObject();
        entry.addProperty("data", data);
        entry.addProperty("orderId", "GPA.1");
        entry.addProperty("signature", "");
        entry.addProperty("pending", false);
        // The path is appended to the "api.base.url" property with no separator, so that property
        // must end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "subscription/verify").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + user.getToken());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is a JSON array holding one entry; the entry's toString gives its JSON
            // text.
            out.write(("[" + entry + "]").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so this test passes only if the server
        // answers normally with isSubscribed false.
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertFalse(answer.get("isSubscribed").getAsBoolean());
        assertFalse(status(user).get("hasCoachAccess").getAsBoolean());
    }

    @Test
    public void lockedToolShowsThePaywallWithItsPriceAndStaysLocked() throws Exception {
        UserModel[] user = new UserModel[1];
        Driver app = home(user);
        app.step("tap navigation_tools_id");
        app.await("Sleep better");
        app.step("tap Sleep better");
        app.await("Worry time");
        app.step("tap Worry time");
        // The paywall shows the tool's yearly price before anything is bought.
        app.await("$74.99 a year");
        assertEquals(ToolPremiumActivity.class, app.top().getClass());
        app.await("Start premium");
        app.step("tap Start premium");
        // The yearly product is not approved here, so the purchase ends unpaid and the tool stays
        // locked at the server.
        app.await("No payment was taken");
        assertFalse(status(user[0]).get("hasToolsAccess").getAsBoolean());
    }
}
