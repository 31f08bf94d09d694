// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// Notification settings and reminder categories: the user's own copy once posted, else the defaults in
// notifications_*.json; the local notifications are the user's enabled reminders at their next time.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

final class NotificationRoutes {
    private NotificationRoutes() {}

    static void register(Api api) {
        api.on("GET", "/notifications/settings", (u, r) -> {
            synchronized (u) {
                return u.profile.has("notificationSettings") ? u.profile.get("notificationSettings") : Api.data("notifications_settings");
            }
        });
        api.on("POST", "/notifications/settings", (u, r) -> {
            JsonObject body = r.json();
            if (!body.has("notifications")) throw new Api.Fail(400, "notifications required");
            synchronized (u) {
                u.profile.add("notificationSettings", body);
            }
            return body;
        });
        // The reminders of one category, flat (NotificationCategory) and as one group (NotificationSubCategory).
        api.on("GET", "/notifications/categories/{type}", (u, r) -> reminders(u, r.path.get("type")));
        api.on("GET", "/notifications/categories/{type}/group", (u, r) -> {
            JsonArray list = reminders(u, r.path.get("type"));
            JsonArray out = new JsonArray();
            if (list.size() == 0) return out;
            JsonObject group = new JsonObject();
            group.add("subCategoryListModels", list);
            out.add(group);
            return out;
        });
        api.on("POST", "/notifications/categories", (u, r) -> {
            JsonObject body = r.json();
            String category = body.has("category") ? body.get("category").getAsString() : "";
            String title = body.has("title") ? body.get("title").getAsString() : "";
            if (category.isEmpty() || title.isEmpty()) throw new Api.Fail(400, "category and title required");
            synchronized (u) {
                if (!u.profile.has("reminders")) u.profile.add("reminders", new JsonObject());
                u.profile.getAsJsonObject("reminders").add(category + "/" + title, body);
            }
            return body;
        });
        api.on("GET", "/notifications/local", (u, r) -> local(u));
        api.on("POST", "/notifications/acknowledge", (u, r) -> Routes.keep(u, "notificationAcks", r));
    }

    /** The category's reminders, each as the user last saved it. */
    static JsonArray reminders(Api.User u, String type) {
        JsonObject all = Api.data("notifications_categories").getAsJsonObject();
        JsonArray out = new JsonArray();
        if (!all.has(type)) return out;
        synchronized (u) {
            JsonObject saved = u.profile.has("reminders") ? u.profile.getAsJsonObject("reminders") : new JsonObject();
            for (JsonElement e : all.getAsJsonArray(type)) {
                String key = type + "/" + e.getAsJsonObject().get("title").getAsString();
                out.add(saved.has(key) ? saved.get(key) : e);
            }
        }
        return out;
    }

    /** One local notification per enabled reminder, at its next time on one of its days. */
    static JsonObject local(Api.User u) {
        JsonArray list = new JsonArray();
        JsonObject saved;
        synchronized (u) {
            saved = u.profile.has("reminders") ? u.profile.getAsJsonObject("reminders").deepCopy() : new JsonObject();
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        for (String key : saved.keySet()) {
            JsonObject rem = saved.getAsJsonObject(key);
            if (!rem.has("status") || !rem.get("status").getAsBoolean() || !rem.has("time")) continue;
            LocalTime at = ZonedDateTime.parse(rem.get("time").getAsString()).toLocalTime().withSecond(0).withNano(0);
            ZonedDateTime next = null;
            for (int d = 0; d < 8 && next == null; d++) {
                ZonedDateTime day = now.toLocalDate().plusDays(d).atTime(at).atZone(ZoneOffset.UTC);
                if (day.isAfter(now) && onDay(rem, day.getDayOfWeek())) next = day;
            }
            if (next == null) continue;
            String nick = "";
            if (rem.has("nickNames")) {
                for (JsonElement n : rem.getAsJsonArray("nickNames")) {
                    if (n.getAsJsonObject().get("selected").getAsBoolean()) nick = n.getAsJsonObject().get("nickname").getAsString();
                }
            }
            JsonObject n = new JsonObject();
            n.addProperty("collapseId", key);
            n.addProperty("title", rem.get("title").getAsString() + (nick.isEmpty() ? "" : ": " + nick));
            n.addProperty("description", rem.has("description") ? rem.get("description").getAsString() : "");
            n.addProperty("time", next.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            JsonObject payload = new JsonObject();
            payload.addProperty("type", rem.get("category").getAsString());
            n.add("notificationPayload", payload);
            list.add(n);
        }
        for (JsonObject n : CoachRoutes.reminders(u)) list.add(n);
        JsonObject o = new JsonObject();
        o.add("notifications", list);
        return o;
    }

    private static boolean onDay(JsonObject rem, DayOfWeek day) {
        if (!rem.has("dayModel")) return true;
        String name = day.getDisplayName(TextStyle.SHORT, Locale.ENGLISH);
        for (JsonElement d : rem.getAsJsonArray("dayModel")) {
            JsonObject o = d.getAsJsonObject();
            if (o.get("text").getAsString().equalsIgnoreCase(name) && o.get("selected").getAsBoolean()) return true;
        }
        return false;
    }
}
