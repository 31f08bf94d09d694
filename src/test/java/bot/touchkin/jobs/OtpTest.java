/*
 * Exercises two OTP verification screens, an e-mail flow under bot.touchkin and a mobile flow
 * under wysa.app.research, opening each by class name after creating a user straight through the
 * sign-up endpoint. Each test reads the code the server generated through BackendServer's lastOtp
 * instead of a message, types a wrong one first, waits out the resend timer, then types the fresh
 * code and expects the tabs. The refusal tests check that bad input shows an error and leaves
 * lastOtp null, showing no code was ever issued. The static helpers share no state beyond the
 * preferences and the server, so tests can call them in any order.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import base.wysa.db.ContentPreference;
import bot.touchkin.AppTestRunner;
import bot.touchkin.Driver;
import standin.BackendServer;

/** OTP verification, both flows, against the stand-in's codes (said in its log as the SMS/e-mail gateway). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OtpTest {

    /** A signed-up user, as ActivityAskName leaves one: tokens stored. Returns the token. */
    static String signUp(String name) throws Exception {
        // Driver.device() runs before any preference is written; the sign-up request itself is
        // sent with no token.
        Driver.device();
        // The name is placed in the JSON text unescaped, so callers must pass one with no quote or
        // backslash.
        JSONObject u = new JSONObject(post("user/signup/v5", null, "{\"nickname\":\"" + name + "\"}"));
        // Stores the token, chat token and id the app's own sign-up leaves, so screens opened
        // afterwards act as for a signed-in user.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.TOKEN, u.getString("token"));
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.CHAT_TOKEN, u.getString("chatToken"));
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.ID, u.getString("id"));
        return u.getString("token");
    }

    static String post(String path, String token, String body) throws Exception {
        // The path is appended to the api.base.url property with no separator, and the paths here
        // start without a slash, so the property is expected to end with one.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // A null token sends no Authorization header, as sign-up needs.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The error stream is read for status 400 and above, where getInputStream would throw, so
        // callers get the error body as text; the \A delimiter matches only at input start, making
        // next() return the whole body, and an empty body makes it throw NoSuchElementException.
        try (Scanner s = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The screen, opened as the app opens it, once its field and its button have faded in. */
    static Driver open(String activity, String type, String field) throws Exception {
        // The activity is named by string because the two flows use classes in different packages;
        // the type extra is added only when given, and the e-mail flow passes
        // credential_verification.
        Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (type != null) i.putExtra("type", type);
        RuntimeEnvironment.getApplication().startActivity(i);
        Driver d = new Driver();
        // All three conditions must hold at once: the named activity on top, the input field
        // present and ctaButton present.
        d.await(field + " and ctaButton", () -> d.top().getClass().getName().equals(activity) && d.find(field) != null && d.find("ctaButton") != null);
        return d;
    }

    static void typeCode(Driver d, String code) throws Exception {
        // Types character i of the code into field otp_digit_(i+1), one step per field; a code
        // shorter than six characters makes charAt throw.
        for (int i = 0; i < 6; i++) d.step("type otp_digit_" + (i + 1) + " " + code.charAt(i));
    }

    /**
     * Returns a six-digit code sure to differ from the real one: 111111, or 222222 when the real
     * code is 111111.
     */
    static String wrong(String code) {
        return code.equals("111111") ? "222222" : "111111";
    }

    static String otp(String token) throws Exception {
        // The last code the server generated for this token, or null when none was generated, as
        // the refusal tests assert.
        return BackendServer.start().api.lastOtp(token);
    }

    /**
     * E-mail flow: request a code, fail once with a wrong code, resend, then verify with the new
     * code and reach the tabs.
     */
    @Test
    public void emailCodeFlowReachesTheNextScreen() throws Exception {
        String token = signUp("Asha");
        Driver d = open("bot.touchkin.otp_verification.OtpBaseActivity", "credential_verification", "editTextEmail");
        assertTrue(d.texts().toString(), d.texts().contains("Verify your e-mail"));
        d.step("type editTextEmail asha@work.example");
        d.step("tap ctaButton");
        d.await("Enter the code");
        String first = otp(token);
        // Requesting a code must also have stored OTP_TOKEN in the app's preferences.
        assertTrue(ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.OTP_TOKEN));

        typeCode(d, wrong(first));
        d.step("tap ctaButton");
        d.await("The code is not correct");

        // settle(3000) is expected to let the resend countdown run out so the otpTimer tap is
        // accepted; the resent code must differ from the first.
        d.settle(3000);
        d.step("tap otpTimer");
        d.await("Code resent successfully");
        String second = otp(token);
        assertNotEquals(first, second);

        typeCode(d, second);
        d.step("tap ctaButton");
        // the next screen may toast too (no Google Play on this device)
        d.await("the toast You are logged in", () -> ShadowToast.showedToast("You are logged in"));
        d.await("the tabs", () -> d.top().getClass().getName().equals("bot.touchkin.ui.bottombar.NavigationActivity"));
    }

    /**
     * Mobile flow started with the pending-check flag set; success must also clear
     * OTP_FLOW_TRIGGERED.
     */
    @Test
    public void ukMobileFlowReachesTheNextScreen() throws Exception {
        String token = signUp("Ben");
        // As a redeem naming mobile_verification leaves it: the app reopens the check on start until it is done.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED, "mobile_verification");
        // This flow's activity takes no type extra, and its number field has the id editText.
        Driver d = open("wysa.app.research.ui.otp_verification.OtpBaseActivity", null, "editText");
        d.step("type editText 7700900123");
        d.step("tap ctaButton");
        d.await("Please enter the code we've sent to 7700900123");
        String first = otp(token);

        typeCode(d, wrong(first));
        d.step("tap ctaButton");
        d.await("Please enter the correct code.");

        d.settle(3000);
        d.step("tap otpTimer");
        d.await("Code resent successfully.");
        String second = otp(token);

        typeCode(d, second);
        d.step("tap ctaButton");
        // the next screen may toast too (no Google Play on this device)
        d.await("the toast Logged in Successfully.", () -> ShadowToast.showedToast("Logged in Successfully."));
        d.await("the tabs", () -> d.top().getClass().getName().equals("bot.touchkin.ui.bottombar.NavigationActivity"));
        assertFalse(ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED));
    }

    /**
     * A clipboard holding a full message with non-digit text must not be taken as a code, so after
     * one typed digit the code screen is still shown.
     */
    @Test
    public void textOnTheClipboardThatIsNoCodeLeavesTheCodeScreenUp() throws Exception {
        signUp("Eli");
        Driver d = open("wysa.app.research.ui.otp_verification.OtpBaseActivity", null, "editText");
        d.step("type editText 7700900123");
        d.step("tap ctaButton");
        d.await("Please enter the code we've sent to 7700900123");
        // The user copied the whole message; the first digit typed pastes the clipboard across the fields.
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("sms", "Code: 123456"));
        d.step("type otp_digit_1 1");
        assertTrue(d.texts().toString(), d.texts().contains("Please enter the code we've sent to 7700900123"));
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyCodeIsSent() throws Exception {
        String token = signUp("Cleo");
        Driver d = open("bot.touchkin.otp_verification.OtpBaseActivity", "credential_verification", "editTextEmail");
        d.step("type editTextEmail cleo.work.example");
        d.step("tap ctaButton");
        assertTrue(d.texts().toString(), d.texts().contains("Please enter a valid e-mail address"));
        assertEquals(null, otp(token));
    }

    @Test
    public void shortPhoneNumberIsRefused() throws Exception {
        String token = signUp("Dev");
        Driver d = open("wysa.app.research.ui.otp_verification.OtpBaseActivity", null, "editText");
        d.step("type editText 77009");
        d.step("tap ctaButton");
        assertTrue(d.texts().toString(), d.texts().contains("Enter valid number"));
        assertEquals(null, otp(token));
    }
}
