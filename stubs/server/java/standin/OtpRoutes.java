// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// One-time codes: the stand-in of the SMS and e-mail gateway only says each code in the log (Routes.newOtp); the code
// is kept for the user and checked here. The otp token handed out with a code signs the OTP client in as that user.
package standin;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class OtpRoutes {
    private OtpRoutes() {}

    /** Seconds before a new code may be asked for (the app counts down to expiry_time). */
    static final int RESEND_AFTER = 3;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{10,14}");
    /** The otp token last handed to each user with a code. */
    private static final Map<Api.User, String> TOKENS = new ConcurrentHashMap<>();

    static void register(Api api) {
        // bot host: the credential screen (e-mail unless the user's access code asked for a phone) and its codes
        api.on("GET", "/screens/credential_verification", (u, r) -> {
            String type = u.profile.has("credentialType") ? u.profile.get("credentialType").getAsString() : "email";
            JsonObject s = Api.data("otp_screens").getAsJsonObject().getAsJsonObject(type).deepCopy();
            s.addProperty("type", "credential_verification");
            return s;
        });
        api.on("POST", "/credentials/{type}/verify", (u, r) -> {
            String type = r.path.get("type");
            String to = r.json().has("credential") ? r.json().get("credential").getAsString().trim() : "";
            if (!(type.equals("email") ? EMAIL : PHONE).matcher(to).matches()) {
                throw new Api.Fail(400, type.equals("email") ? "This email is not valid" : "This number is not valid");
            }
            u.profile.addProperty(type, to);
            return sent(api, u, to, type.equals("email") ? "We have sent a code to your e-mail" : "We have sent a code by SMS");
        });
        api.on("POST", "/credentials/{type}/otp/resend", (u, r) -> resend(api, u, r.path.get("type")));
        api.on("POST", "/credentials/{type}/otp/validate", (u, r) -> {
            JsonObject b = r.json();
            check(api, u, b.has("otp_token") ? b.get("otp_token").getAsString() : "", b.has("otp") ? b.get("otp").getAsString() : "");
            u.profile.addProperty(r.path.get("type") + "Verified", true);
            JsonObject o = new JsonObject();
            o.addProperty("nextScreenType", Routes.next(u, "credential_verification"));
            return o;
        });

        // api host: the UK mobile flow; resend and verify come on the OTP client, signed in with the otp token
        api.on("POST", "/otp/phone", (u, r) -> {
            JsonObject b = r.json();
            String number = b.has("phoneNumber") ? b.get("phoneNumber").getAsString().trim() : "";
            if (!PHONE.matcher(number).matches()) throw new Api.Fail(400, "This number is not registered");
            String cc = b.has("countryCode") ? b.get("countryCode").getAsString() : "";
            u.profile.addProperty("phone", "+" + cc + number.replaceFirst("^0", ""));
            return sent(api, u, u.profile.get("phone").getAsString(), "We have sent a code by SMS");
        });
        api.on("POST", "/otp/resend", (u, r) -> resend(api, u, "phone"));
        api.on("POST", "/otp/verify", (u, r) -> {
            JsonObject b = r.json();
            check(api, u, TOKENS.get(u), b.has("otp") ? b.get("otp").getAsString() : "");
            u.profile.addProperty("phoneVerified", true);
            return Routes.userModel(u, Routes.next(u, "mobile_verification"));
        });
    }

    /** Makes a code for the user, says it through the gateway stand-in, and answers with a new otp token. */
    private static JsonObject sent(Api api, Api.User u, String to, String message) {
        String token = "o-" + UUID.randomUUID();
        String old = TOKENS.put(u, token);
        if (old != null) api.byToken.remove(old);
        return answer(api, u, to, message, token);
    }

    /** A code under the given otp token: the e-mail screen keeps the token it stored first and validates with it. */
    private static JsonObject answer(Api api, Api.User u, String to, String message, String token) {
        Routes.newOtp(u, to);
        api.byToken.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("otp_token", token);
        o.addProperty("message", message);
        o.addProperty("expiry_time", Instant.now().plusSeconds(RESEND_AFTER).toString());
        return o;
    }

    private static JsonObject resend(Api api, Api.User u, String type) {
        String to = u.profile.has(type) ? u.profile.get(type).getAsString() : null;
        if (to == null || u.otp == null) throw new Api.Fail(400, "Ask for a code first");
        return answer(api, u, to, "We have sent a new code", TOKENS.get(u));
    }

    private static void check(Api api, Api.User u, String token, String otp) {
        if (u.otp == null || token == null || !token.equals(TOKENS.get(u))) throw new Api.Fail(400, "This code has expired, ask for a new one");
        if (!otp.trim().equals(u.otp)) throw new Api.Fail(400, "The code is not correct");
        u.otp = null;
        api.byToken.remove(TOKENS.remove(u));
    }
}
