// Stand-in for the app's REST hosts: the settings drawer's paths (data sharing, gen-AI, research opt-out, consent) and
// the settings flags of the subscription state, answered from what the user set.
package standin;

import com.google.gson.JsonObject;

final class SettingsRoutes {
    private SettingsRoutes() {}

    static void register(Api api) {
        // The app sends no body: the server flips the user's sharing and says where it now stands.
        api.on("PUT", "/user/data-sharing", (u, r) -> {
            boolean granted = !flag(u, "dataSharing");
            u.profile.addProperty("dataSharing", granted);
            JsonObject o = new JsonObject();
            o.addProperty("granted", granted);
            return o;
        });
        api.on("PUT", "/user/gen-ai", (u, r) -> {
            JsonObject body = r.json();
            if (!body.has("status")) throw new Api.Fail(400, "status required");
            boolean on = body.get("status").getAsBoolean();
            u.profile.addProperty("genAi", on);
            JsonObject o = new JsonObject();
            o.addProperty("status", on);
            return o;
        });
        api.on("GET", "/inapp/popup/{trigger}", (u, r) -> {
            JsonObject popups = Api.data("settings_popups").getAsJsonObject();
            if (!popups.has(r.path.get("trigger"))) throw new Api.Fail(404, "no popup");
            return popups.get(r.path.get("trigger"));
        });
        api.on("POST", "/user/consent/revoke", (u, r) -> {
            u.profile.addProperty("consentRevoked", true);
            u.profile.addProperty("dataSharing", false);
            return Routes.keep(u, "consentRevoked", r);
        });
    }

    /** The settings part of the subscription state: what the user switched, and the rows this user may use. */
    static void status(Api.User u, JsonObject s) {
        s.addProperty("isGenAiEnabled", flag(u, "genAi"));
        s.addProperty("canRevokeConsent", !flag(u, "consentRevoked"));
        if (u.profile.has("appConfig")) s.add("appConfig", u.profile.get("appConfig"));
    }

    private static boolean flag(Api.User u, String name) {
        return u.profile.has(name) && u.profile.get(name).getAsBoolean();
    }
}
