// Stand-in for the app's REST hosts: the paths of bot.touchkin.resetapi.* and how each is answered, from the state
// kept for the user (Api.User) and the content in stubs/server/data.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

final class Routes {
    private Routes() {}

    /** The onboarding screens a new user goes through after sign-up, in order; "feed" ends onboarding. */
    static final List<String> FLOW = List.of("explainer_screen", "council_selection", "lifechallenges_selection_screen", "feed");

    static void register(Api api) {
        HomeRoutes.register(api);
        ToolRoutes.register(api);
        PlanRoutes.register(api);
        CoachRoutes.register(api);
        JourneyRoutes.register(api);
        AssessmentRoutes.register(api);
        SettingsRoutes.register(api);
        NotificationRoutes.register(api);
        OtpRoutes.register(api);
        MediaRoutes.register(api);
        ReferralRoutes.register(api);
        // --- api host: sign-up and the user
        for (String v : new String[] {"user/signup/v4", "user/signup/v5", "user/signup/sleep/v3"}) {
            api.open("POST", "/" + v, (u, r) -> signUp(api, u, r));
        }
        api.on("PUT", "/user/nickname", (u, r) -> {
            String name = r.json().has("nickname") ? r.json().get("nickname").getAsString().trim() : "";
            if (name.isEmpty()) throw new Api.Fail(400, "nickname required");
            u.profile.addProperty("name", name);
            return userModel(u, next(u, "nickname"));
        });
        api.on("POST", "/user/logout", (u, r) -> {
            api.byToken.remove(u.token);
            api.byToken.remove(u.chatToken);
            api.byToken.remove(u.coachToken);
            JsonObject o = new JsonObject();
            // ResponseModel reads the status as an HTTP-like code.
            o.addProperty("status", 200);
            o.addProperty("loggedOut", true);
            return o;
        });
        api.on("PUT", "/user/push-token", (u, r) -> keep(u, "pushToken", r));
        api.open("GET", "/brand", (u, r) -> {
            // A referrer or channel that the server knows picks the brand's variant; others get the default flow.
            JsonObject brands = Api.data("brands").getAsJsonObject();
            String key = r.query.getOrDefault("referrer", r.query.getOrDefault("channel", ""));
            return brands.has(key) ? brands.get(key) : new JsonObject();
        });
        api.on("GET", "/user/properties", (u, r) -> u.profile);
        api.on("POST", "/user/remote-config", (u, r) -> keep(u, "remoteConfig", r));
        for (String p : new String[] {"research-opt", "data-sharing", "gen-ai"}) {
            api.on("PUT", "/user/" + p, (u, r) -> {
                u.profile.add(p, r.json());
                return r.json();
            });
        }
        api.on("POST", "/user/consent/revoke", (u, r) -> keep(u, "consentRevoked", r));

        // --- bot host: onboarding screens
        api.on("GET", "/screens/context", (u, r) -> screen("context_screen"));
        api.open("GET", "/screens/language", (u, r) -> Api.data("languages"));
        api.on("GET", "/screens/partner-terms", (u, r) -> ReferralRoutes.partnerTerms(u));
        api.on("GET", "/screens/search", (u, r) -> search(r.query.getOrDefault("type", ""), r.query.getOrDefault("q", "")));
        api.on("GET", "/screens/{type}", (u, r) -> screen(r.path.get("type")));
        api.on("GET", "/screens/{type}/update", (u, r) -> screen(r.path.get("type")));
        api.on("POST", "/screens/{type}", (u, r) -> {
            keep(u, "screen:" + r.path.get("type"), r);
            JsonObject o = new JsonObject();
            o.addProperty("nextScreenType", next(u, r.path.get("type")));
            return o;
        });
        api.open("GET", "/languages", (u, r) -> languages(u));
        api.open("POST", "/languages", (u, r) -> {
            if (u != null) {
                keep(u, "language", r);
                JsonObject option = r.json().getAsJsonObject("selectedOption");
                if (option != null && option.has("value")) u.profile.add("language", option.get("value"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            return o;
        });
        api.open("GET", "/translations/{language}", (u, r) -> translations(r.path.get("language")));
        api.open("GET", "/translations/{language}/hashed", (u, r) -> translations(r.path.get("language")));
        api.on("GET", "/translations/{language}/private", (u, r) -> translations(r.path.get("language")));

        // --- bot host: subscription state (unpaid unless a test's own call makes the user paid)
        api.on("GET", "/subscription", (u, r) -> subscription(u));
        api.on("POST", "/subscription/verify", PlanRoutes::verify);

        // --- bot host: analytics and events, kept for the user
        api.on("POST", "/events", (u, r) -> keep(u, "events", r));
        api.on("POST", "/events/engagement", (u, r) -> keep(u, "engagement", r));
    }

    private static Object signUp(Api api, Api.User existing, Api.Req r) {
        JsonObject body = r.json();
        String name = body.has("nickname") && !body.get("nickname").isJsonNull() ? body.get("nickname").getAsString().trim() : "";
        if (name.isEmpty()) throw new Api.Fail(400, "nickname required");
        Api.User u = existing != null ? existing : api.signUp();
        u.profile.addProperty("name", name);
        if (body.has("selectedLanguage")) u.profile.add("language", body.get("selectedLanguage"));
        u.screen = 0;
        return userModel(u, FLOW.get(0));
    }

    /** The language list with the user's language (posted from the picker, or given at sign-up) selected. */
    static JsonObject languages(Api.User u) {
        JsonObject list = Api.data("languages").getAsJsonObject();
        JsonElement chosen = u == null ? null : u.profile.get("language");
        JsonArray options = list.getAsJsonArray("languageOptionsList");
        boolean offered = false;
        for (JsonElement e : options) offered |= e.getAsJsonObject().get("value").equals(chosen);
        // A language the list doesn't offer would leave nothing ticked: the file's default stays.
        if (!offered) return list;
        for (JsonElement e : options) e.getAsJsonObject().addProperty("isSelected", e.getAsJsonObject().get("value").equals(chosen));
        return list;
    }

    static JsonObject userModel(Api.User u, String nextScreen) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("token", u.token);
        o.addProperty("chatToken", u.chatToken);
        o.addProperty("newDesign", true);
        o.addProperty("nextScreen", nextScreen);
        return o;
    }

    /** The screen after the given one in the user's flow; a screen outside the flow leads to the feed. */
    static String next(Api.User u, String type) {
        int i = FLOW.indexOf(type);
        if (i < 0 || i + 1 >= FLOW.size()) return "feed";
        u.screen = i + 1;
        return FLOW.get(i + 1);
    }

    static JsonElement screen(String type) {
        JsonObject screens = Api.data("screens").getAsJsonObject();
        if (!screens.has(type)) throw new Api.Fail(404, "no screen " + type);
        JsonObject s = screens.get(type).getAsJsonObject().deepCopy();
        s.addProperty("type", type);
        return s;
    }

    static JsonArray search(String type, String q) {
        JsonArray out = new JsonArray();
        String needle = q.toLowerCase();
        JsonObject lists = Api.data("search").getAsJsonObject();
        if (!lists.has(type)) return out;
        for (JsonElement e : lists.getAsJsonArray(type)) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if (name.toLowerCase().contains(needle)) out.add(e);
        }
        return out;
    }

    static JsonObject translations(String language) {
        JsonObject all = Api.data("translations").getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("key", language);
        o.add("values", all.has(language) ? all.get(language) : new JsonObject());
        o.addProperty("hashVersion", Integer.toHexString(o.get("values").toString().hashCode()));
        return o;
    }

    static JsonObject subscription(Api.User u) {
        JsonObject s = new JsonObject();
        // isSubscribed is the plain (non-coach) subscription: with it the coach chat shows its renewal button in place
        // of the input. The stand-in's subscriber holds the coach plan (hasCoachAccess and the rest).
        s.addProperty("isSubscribed", false);
        s.addProperty("isPremium", u.paid);
        s.addProperty("hasPurchase", u.paid);
        s.addProperty("hasCoach", u.paid);
        s.addProperty("hasCoachAccess", u.paid);
        s.addProperty("hasCoachSubscription", u.paid);
        s.addProperty("hasToolsAccess", u.paid);
        // A subscriber's coach tab is the coach landing (chat, sessions, to-dos), not the chat straight away.
        s.addProperty("isCoachChatEnabled", false);
        s.addProperty("isSearchEnabled", true);
        // Switches the app reads from BillingManager.getConfig (message feedback).
        s.add("config", Api.data("referral_config"));
        SettingsRoutes.status(u, s);
        ReferralRoutes.terms(u, s);
        return s;
    }

    /** Stores what the app posted under the user, and answers with it. */
    static JsonObject keep(Api.User u, String list, Api.Req r) {
        JsonObject o = r.json();
        synchronized (u) {
            u.list(list).add(o);
        }
        return o;
    }

    /** A six-digit one-time code (the app reads six digits, as a number) for the stand-in of the SMS or e-mail gateway, said in the log. */
    static String newOtp(Api.User u, String to) {
        u.otp = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        System.out.println("[stand-in backend] code " + u.otp + " sent to " + to);
        return u.otp;
    }
}
