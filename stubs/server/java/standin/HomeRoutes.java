// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// The home feed "For Now", its stress shield and resume bar, and the SOS helplines.
package standin;

import com.google.gson.JsonObject;

import java.util.List;

final class HomeRoutes {
    private HomeRoutes() {}

    static void register(Api api) {
        // The feed's cards come from the data file; the header names the user as signed up.
        api.on("GET", "/home", (u, r) -> {
            JsonObject home = MediaRoutes.served(Api.data("home_feed")).getAsJsonObject();
            if (u.profile.has("name")) home.add("nickName", u.profile.get("name"));
            home.addProperty("referralBanner", false);
            return home;
        });
        api.on("GET", "/home/stress-shield", (u, r) -> MediaRoutes.served(Api.data("home_shield")));
        // The resume bar offers the user's last conversation, if there is one.
        api.on("GET", "/home/resume-session", (u, r) -> {
            JsonObject o = new JsonObject();
            List<JsonObject> chat = u.list("chat");
            if (!chat.isEmpty()) {
                JsonObject last = chat.get(chat.size() - 1);
                o.addProperty("title", "Pick up where you left off");
                JsonObject said = last.has("data") && last.get("data").isJsonObject() ? last.getAsJsonObject("data") : new JsonObject();
                o.addProperty("subtitle", said.has("text") ? said.get("text").getAsString() : "Your last conversation");
            }
            return o;
        });
        api.on("GET", "/sos", (u, r) -> {
            return Api.data("home_sos").getAsJsonArray();
        });
    }
}
