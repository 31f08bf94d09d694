// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// Access codes: the valid ones and what each grants are in data/referral_codes.json; an unknown code, or one the user
// has already redeemed, is refused (403) with its message.
package standin;

import com.google.gson.JsonObject;

final class ReferralRoutes {
    private ReferralRoutes() {}

    /** The partner's terms the user redeemed a code for, asked (appConfig.should_agree_terms) until agreed to. */
    private static JsonObject termsToAgree(Api.User u) {
        if (!u.profile.has("accessCode")) return null;
        JsonObject grant = Api.data("referral_codes").getAsJsonObject().getAsJsonObject(u.profile.get("accessCode").getAsString());
        if (grant == null || !grant.has("appConfig") || !u.list("screen:partner_terms").isEmpty()) return null;
        return grant.getAsJsonObject("appConfig");
    }

    static void terms(Api.User u, JsonObject s) {
        JsonObject config = termsToAgree(u);
        if (config != null) s.add("appConfig", config);
    }

    /** Once agreed to (the app posts the screen, kept as screen:partner_terms), the terms are not offered again. */
    static Object partnerTerms(Api.User u) {
        if (termsToAgree(u) == null) throw new Api.Fail(404, "No partner terms to agree to");
        return Routes.screen("partner_terms");
    }

    static void register(Api api) {
        // The invite screen: the user's own referral code (made once, kept) and the text that carries the link.
        api.on("GET", "/referral", (u, r) -> {
            JsonObject screen = Api.data("referral_screen").getAsJsonObject();
            synchronized (u) {
                if (!u.profile.has("referralCode")) {
                    String name = u.profile.has("name") ? u.profile.get("name").getAsString().replaceAll("[^A-Za-z]", "") : "";
                    u.profile.addProperty("referralCode", (name.isEmpty() ? "FRIEND" : name.toUpperCase()) + "-" + u.id.substring(0, 4).toUpperCase());
                }
            }
            screen.add("referralCode", u.profile.get("referralCode"));
            // One step a friend: those who joined with the code are done, the next one is the one to aim for.
            JsonObject reward = screen.getAsJsonObject("rewardDetails");
            int joined = u.list("referralsJoined").size();
            com.google.gson.JsonArray progress = new com.google.gson.JsonArray();
            for (int i = 0; i < reward.get("steps").getAsInt(); i++) {
                JsonObject step = new JsonObject();
                step.addProperty("state", i < joined ? "completed" : i == joined ? "highlighted" : "incomplete");
                progress.add(step);
            }
            reward.add("progress", progress);
            return screen;
        });
        api.on("POST", "/access-code", (u, r) -> {
            String code = r.json().has("code") ? r.json().get("code").getAsString().trim().toUpperCase() : "";
            JsonObject codes = Api.data("referral_codes").getAsJsonObject();
            if (!codes.has(code)) throw new Api.Fail(403, "This code is not valid");
            synchronized (u) {
                for (JsonObject used : u.list("accessCodes")) {
                    if (used.get("code").getAsString().equals(code)) throw new Api.Fail(403, "This code has already been used");
                }
                JsonObject kept = new JsonObject();
                kept.addProperty("code", code);
                u.list("accessCodes").add(kept);
            }
            JsonObject grant = codes.getAsJsonObject(code);
            u.profile.addProperty("accessCode", code);
            if (grant.has("credentialType")) u.profile.add("credentialType", grant.get("credentialType"));
            // An organisation's settings for its members stay on the user and come back with every subscription state.
            if (grant.has("appConfig")) u.profile.add("appConfig", grant.get("appConfig"));
            JsonObject s = Routes.subscription(u);
            s.add("nextScreen", grant.get("nextScreen"));
            if (grant.has("resetOnbData")) s.add("resetOnbData", grant.get("resetOnbData"));
            if (grant.has("flavorDetails")) s.add("flavorDetails", grant.get("flavorDetails"));
            else s.add("flavorDetails", new JsonObject());
            return s;
        });

        // Feedback: the popup for an occasion (data/referral_feedback.json), the option the user rates with, and the
        // categories and text sent about a chat message; what is posted is kept under the user.
        api.on("GET", "/feedback/{id}", (u, r) -> {
            JsonObject all = Api.data("referral_feedback").getAsJsonObject();
            if (!all.has(r.path.get("id"))) throw new Api.Fail(404, "No feedback for this occasion");
            return all.get(r.path.get("id"));
        });
        api.on("POST", "/feedback/rating", (u, r) -> Routes.keep(u, "ratings", r));
        api.on("POST", "/feedback/content", (u, r) -> Routes.keep(u, "ratings", r));
        api.on("GET", "/feedback/popup/{type}", (u, r) -> {
            JsonObject all = Api.data("referral_feedback_popups").getAsJsonObject();
            if (!all.has(r.path.get("type"))) throw new Api.Fail(404, "No such popup");
            return all.get(r.path.get("type"));
        });
        // The privacy and terms screen: the page of the asked type (data/referral_privacy_terms.json); an unknown one is 404.
        for (String path : new String[] {"/privacy-terms", "/user/privacy-terms"}) {
            api.on("GET", path, (u, r) -> {
                JsonObject pages = Api.data("referral_privacy_terms").getAsJsonObject();
                String type = r.query.getOrDefault("type", "");
                if (!pages.has(type)) throw new Api.Fail(404, "No such page");
                return pages.get(type);
            });
        }
        // In-app messages: the events that open a popup (its content is served under /inapp/popup/{trigger}).
        api.on("GET", "/inapp/triggers", (u, r) -> Api.data("referral_inapp_triggers"));
        api.on("POST", "/feedback/message", (u, r) -> {
            JsonObject sent = Routes.keep(u, "messageFeedback", r);
            JsonObject answer = new JsonObject();
            // A reaction alone is only recorded; categories or text are thanked for.
            answer.addProperty("status", 200);
            if (sent.has("feedbackMessage") || sent.getAsJsonArray("feedbackCategory").size() > 0) {
                answer.addProperty("message", "Thanks, your feedback was sent");
            }
            return answer;
        });
    }
}
