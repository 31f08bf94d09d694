// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// The toolkit: packs, a pack's tools (premium ones locked unless the user is paid), favourites kept per user,
// search over the tools' texts, suggestion pills, tool starts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class ToolRoutes {
    private ToolRoutes() {}

    static void register(Api api) {
        api.on("GET", "/tools/packs", (u, r) -> Api.data("tools_packs"));
        api.on("GET", "/tools/packs/group/{groupId}", (u, r) -> Api.data("tools_packs"));
        api.on("GET", "/tools/packs/{id}", (u, r) -> pack(u, r.path.get("id")));
        api.on("GET", "/tools/packs/{id}/updated", (u, r) -> pack(u, r.path.get("id")));
        api.on("POST", "/tools/started", (u, r) -> Routes.keep(u, "toolsStarted", r));
        api.on("POST", "/tools/favourite", (u, r) -> {
            JsonObject body = r.json();
            JsonObject payload = body.has("payload") && body.get("payload").isJsonObject() ? body.getAsJsonObject("payload") : new JsonObject();
            if (!payload.has("questionId")) throw new Api.Fail(400, "payload.questionId required");
            String id = payload.get("questionId").getAsString();
            boolean favourite = body.has("favorite") && body.get("favorite").getAsBoolean();
            synchronized (u) {
                u.list("favourites").removeIf(f -> f.get("id").getAsString().equals(id));
                if (favourite) {
                    JsonObject f = new JsonObject();
                    f.addProperty("id", id);
                    u.list("favourites").add(f);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("favorite", favourite);
            o.add("payload", payload);
            return o;
        });
        api.on("POST", "/tools/search", (u, r) -> {
            String text = r.json().has("text") ? r.json().get("text").getAsString().trim().toLowerCase(Locale.ROOT) : "";
            JsonObject o = new JsonObject();
            JsonArray found = new JsonArray();
            if (!text.isEmpty()) {
                String[] words = text.split("\\s+");
                for (JsonObject tool : allTools(u)) {
                    String hay = (tool.get("title").getAsString() + " " + tool.get("description").getAsString()).toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String w : words) all &= hay.contains(w);
                    if (all) found.add(tool);
                }
            }
            o.add("toolModelList", found);
            return o;
        });
        api.on("GET", "/tools/search/pills", (u, r) -> Api.data("tools_pills"));
    }

    /** A pack as ToolModel: its tools as PlansModel.Item, locked when premium and the user unpaid. */
    static JsonObject pack(Api.User u, String id) {
        JsonObject packs = Api.data("tools_items").getAsJsonObject();
        if (!packs.has(id)) throw new Api.Fail(404, "no tool pack " + id);
        JsonObject p = packs.getAsJsonObject(id).deepCopy();
        JsonArray items = new JsonArray();
        boolean locked = false;
        if (p.has("favoritesToolpack") && p.get("favoritesToolpack").getAsBoolean()) {
            for (JsonObject tool : allTools(u)) if (tool.get("favorite").getAsBoolean()) items.add(tool);
        } else {
            for (JsonElement e : p.getAsJsonArray("tools")) {
                JsonObject tool = item(u, id, e.getAsJsonObject());
                locked |= tool.get("isLocked").getAsBoolean();
                items.add(tool);
            }
        }
        p.remove("tools");
        p.addProperty("unlocked", !locked);
        p.add("toolModelList", items);
        return p;
    }

    static java.util.List<JsonObject> allTools(Api.User u) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonObject packs = Api.data("tools_items").getAsJsonObject();
        for (String id : packs.keySet()) {
            for (JsonElement e : packs.getAsJsonObject(id).getAsJsonArray("tools")) out.add(item(u, id, e.getAsJsonObject()));
        }
        return out;
    }

    private static JsonObject item(Api.User u, String packId, JsonObject t) {
        String id = t.get("id").getAsString();
        JsonObject o = new JsonObject();
        for (String k : new String[] {"title", "subtitle", "description", "duration"}) o.add(k, t.get(k));
        // The details sheet shows the short form.
        o.add("shortDescription", t.get("description"));
        o.addProperty("toolPackId", packId);
        o.addProperty("group", packId);
        o.addProperty("available", true);
        o.addProperty("isLocked", t.get("premium").getAsBoolean() && !u.paid);
        boolean fav;
        synchronized (u) {
            fav = u.list("favourites").stream().anyMatch(f -> f.get("id").getAsString().equals(id));
        }
        o.addProperty("favorite", fav);
        JsonObject payload = new JsonObject();
        payload.addProperty("questionId", id);
        payload.addProperty("taskId", packId + ":" + id);
        JsonObject button = new JsonObject();
        button.addProperty("title", "Start");
        button.add("payload", payload);
        JsonArray buttons = new JsonArray();
        buttons.add(button);
        o.add("buttons", buttons);
        o.add("payload", payload);
        return o;
    }
}
