// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// The journey is built from what the user did: each run of chat messages (kept by Chat under "chat") becomes a saved
// session, and the lists named in journey_lists.json hold the entries the user added to them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class JourneyRoutes {
    private JourneyRoutes() {}

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter MONTH_ID = DateTimeFormatter.ofPattern("yyyy-MM").withZone(ZoneOffset.UTC);

    static void register(Api api) {
        api.on("GET", "/journey", (u, r) -> journey(u));
        api.on("GET", "/journey/extended", (u, r) -> {
            String month = r.query.getOrDefault("month", "");
            JsonObject o = new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonObject it : items(u)) if (month.equals(MONTH_ID.format(Instant.parse(it.get("date").getAsString())))) items.add(it);
            if (items.size() > 0) o.add(MONTH.format(Instant.parse(items.get(0).getAsJsonObject().get("date").getAsString())), items);
            return o;
        });
        api.on("GET", "/journey/summaries/{id}", (u, r) -> list(u, r.path.get("id")));
        api.on("GET", "/lists/{name}", (u, r) -> list(u, r.path.get("name")));
        api.on("POST", "/lists/{name}", (u, r) -> {
            JsonObject def = listDef(r.path.get("name"));
            String text = r.json().has("text") ? r.json().get("text").getAsString().trim() : "";
            if (text.isEmpty()) throw new Api.Fail(400, "The entry is empty");
            JsonObject entry = new JsonObject();
            entry.addProperty("title", def.get("title").getAsString());
            entry.addProperty("text", text);
            entry.addProperty("date", Instant.now().toString());
            entry.add("shareModelBg", def.get("shareModelBg"));
            synchronized (u) {
                u.list("list:" + r.path.get("name")).add(entry);
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", "Saved");
            o.addProperty("action", "list_updated");
            return o;
        });
        api.on("GET", "/journey/transcript", (u, r) -> {
            JsonObject s = session(u, r.query.getOrDefault("sessionId", ""));
            JsonArray out = new JsonArray();
            JsonObject sep = new JsonObject();
            sep.addProperty("type", "separator");
            sep.addProperty("message", s.get("title").getAsString());
            out.add(sep);
            for (JsonElement line : s.getAsJsonArray("lines")) out.add(line);
            return out;
        });
        api.on("DELETE", "/sessions", (u, r) -> {
            JsonArray ids = r.json().has("sessionIds") ? r.json().getAsJsonArray("sessionIds") : new JsonArray();
            int removed = 0;
            synchronized (u) {
                for (JsonElement id : ids) removed += u.list("sessions").removeIf(s -> s.get("id").getAsString().equals(id.getAsString())) ? 1 : 0;
            }
            if (removed == 0) throw new Api.Fail(404, "no such session");
            JsonObject o = new JsonObject();
            o.addProperty("deleted", removed);
            return o;
        });
    }

    static JsonArray defs() {
        return Api.data("journey_lists").getAsJsonArray();
    }

    static JsonObject listDef(String name) {
        for (JsonElement e : defs()) if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        throw new Api.Fail(404, "no list " + name);
    }

    static JsonObject list(Api.User u, String name) {
        JsonObject def = listDef(name);
        JsonObject o = new JsonObject();
        o.addProperty("title", def.get("title").getAsString());
        o.addProperty("type", "list");
        o.addProperty("cardType", name);
        JsonArray entries = new JsonArray();
        synchronized (u) {
            for (JsonObject e : u.list("list:" + name)) entries.add(e);
        }
        o.add("list", entries);
        return o;
    }

    /**
     * Chat messages since the last look become one saved session: what the user said and the bot's messages (kept by
     * Chat with the number of posts they came after), in the order they came.
     */
    static void collectSessions(Api.User u) {
        synchronized (u) {
            List<JsonObject> chat = u.list("chat");
            List<JsonObject> bot = u.list("chatBot");
            int seen = Math.min(u.profile.has("journey:chatSeen") ? u.profile.get("journey:chatSeen").getAsInt() : 0, chat.size());
            int b = Math.min(u.profile.has("journey:botSeen") ? u.profile.get("journey:botSeen").getAsInt() : 0, bot.size());
            JsonArray lines = new JsonArray();
            String first = null;
            for (int i = seen; i <= chat.size(); i++) {
                if (i > seen) {
                    JsonObject p = chat.get(i - 1);
                    JsonObject d = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : new JsonObject();
                    for (String k : new String[] {"text", "value", "message", "answer"}) {
                        if (d.has(k) && d.get(k).isJsonPrimitive() && !d.get(k).getAsString().isEmpty()) {
                            if (first == null) first = d.get(k).getAsString();
                            lines.add(line(d.get(k).getAsString(), true));
                            break;
                        }
                    }
                }
                for (; b < bot.size() && (!bot.get(b).has("afterPosts") || bot.get(b).get("afterPosts").getAsInt() <= i); b++) {
                    JsonArray content = bot.get(b).has("content") ? bot.get(b).getAsJsonArray("content") : new JsonArray();
                    for (JsonElement c : content) {
                        JsonObject co = c.getAsJsonObject();
                        if ("text".equals(co.get("type").getAsString())) lines.add(line(co.get("value").getAsString(), false));
                    }
                }
            }
            // Nothing the user said yet: what there is joins the next session.
            if (first == null) return;
            u.profile.addProperty("journey:chatSeen", chat.size());
            u.profile.addProperty("journey:botSeen", b);
            JsonObject s = new JsonObject();
            s.addProperty("id", UUID.randomUUID().toString());
            s.addProperty("date", Instant.now().toString());
            s.addProperty("title", "Chat on " + DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH).withZone(ZoneOffset.UTC).format(Instant.now()));
            s.addProperty("body", first);
            s.add("lines", lines);
            u.list("sessions").add(s);
        }
    }

    static JsonObject line(String text, boolean user) {
        JsonObject c = new JsonObject();
        c.addProperty("type", "text");
        c.addProperty("value", text);
        c.addProperty("currentUser", user);
        return c;
    }

    static JsonObject session(Api.User u, String id) {
        synchronized (u) {
            for (JsonObject s : u.list("sessions")) if (s.get("id").getAsString().equals(id)) return s;
        }
        throw new Api.Fail(404, "no such session");
    }

    /** The user's journey items, newest first: saved sessions, and each list with its latest entry's date. */
    static List<JsonObject> items(Api.User u) {
        synchronized (u) {
            // A list the user has not written in yet dates from the user's first look at the journey.
            if (!u.profile.has("journey:since")) u.profile.addProperty("journey:since", Instant.now().toString());
        }
        collectSessions(u);
        List<JsonObject> out = new ArrayList<>();
        synchronized (u) {
            for (JsonObject s : u.list("sessions")) {
                JsonObject it = new JsonObject();
                it.addProperty("type", "session");
                it.addProperty("title", s.get("title").getAsString());
                it.addProperty("body", s.get("body").getAsString());
                it.addProperty("date", s.get("date").getAsString());
                it.addProperty("summaryId", s.get("id").getAsString());
                out.add(it);
            }
            for (JsonElement e : defs()) {
                JsonObject def = e.getAsJsonObject();
                List<JsonObject> entries = u.list("list:" + def.get("name").getAsString());
                JsonObject it = new JsonObject();
                it.addProperty("type", "list");
                it.addProperty("title", def.get("title").getAsString());
                it.addProperty("body", entries.isEmpty() ? def.get("body").getAsString()
                        : entries.size() + (entries.size() == 1 ? " entry" : " entries"));
                it.addProperty("date", entries.isEmpty() ? u.profile.get("journey:since").getAsString() : entries.get(entries.size() - 1).get("date").getAsString());
                it.addProperty("summaryId", def.get("name").getAsString());
                it.addProperty("cardType", def.get("name").getAsString());
                out.add(it);
            }
        }
        out.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return out;
    }

    /** This month's items are sent at once; earlier months are named with the query that extends the journey to them. */
    static JsonObject journey(Api.User u) {
        Map<String, JsonArray> byMonth = new LinkedHashMap<>();
        Map<String, String> monthIds = new LinkedHashMap<>();
        for (JsonObject it : items(u)) {
            Instant at = Instant.parse(it.get("date").getAsString());
            byMonth.computeIfAbsent(MONTH.format(at), k -> new JsonArray()).add(it);
            monthIds.put(MONTH.format(at), MONTH_ID.format(at));
        }
        JsonArray calendar = new JsonArray();
        JsonObject summaries = new JsonObject();
        JsonObject extend = new JsonObject();
        boolean first = true;
        for (Map.Entry<String, JsonArray> m : byMonth.entrySet()) {
            calendar.add(m.getKey());
            if (first) summaries.add(m.getKey(), m.getValue());
            else {
                JsonObject q = new JsonObject();
                q.addProperty("month", monthIds.get(m.getKey()));
                extend.add(m.getKey(), q);
            }
            first = false;
        }
        JsonObject s = new JsonObject();
        s.add("calendar", calendar);
        s.add("summaries", summaries);
        s.add("stringObjectMap", extend);
        JsonObject o = new JsonObject();
        o.add("sessionSummary", s);
        return o;
    }
}
