// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// The coach host (resetapi.CoachService): only a coach subscriber (a user made paid) gets a coach token and answers;
// what the user posts (messages, stars, consent, emergency contact, to-dos, bookings) is kept and read back.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class CoachRoutes {
    private CoachRoutes() {}

    static void register(Api api) {
        // Open: the app asks before it holds a coach token; the app token in the body names the user.
        api.open("POST", "/coach/auth", (u, r) -> {
            Api.User owner = api.user(r.json().has("token") ? r.json().get("token").getAsString() : null);
            if (owner == null || (u != null && owner != u)) throw new Api.Fail(401, "token does not belong to the caller");
            coach(owner);
            JsonObject o = new JsonObject();
            o.addProperty("token", owner.coachToken);
            return o;
        });
        api.on("GET", "/coach/landing", (u, r) -> coach(u) == null ? null : Api.data("coach_landing"));
        api.on("GET", "/coach/webviews", (u, r) -> coach(u) == null ? null : Api.data("coach_webviews"));
        api.on("GET", "/coach/summary", (u, r) -> coach(u) == null ? null : Api.data("coach_summary"));
        api.on("GET", "/coach/questions", (u, r) -> coach(u) == null ? null : Api.data("coach_questions"));
        api.on("POST", "/coach/questions/answers", (u, r) -> {
            coach(u);
            Routes.keep(u, "coach:answers", r);
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            return o;
        });

        // --- messages: the user's are stored, and the coach answers each with a message built from it
        api.on("GET", "/coach/messages", (u, r) -> {
            coach(u);
            JsonObject o = new JsonObject();
            JsonArray data = new JsonArray();
            synchronized (u) {
                for (JsonObject m : messages(u)) data.add(m.deepCopy());
                for (JsonObject m : messages(u)) m.addProperty("isRead", true);
            }
            o.add("data", data);
            return o;
        });
        api.on("POST", "/coach/messages", (u, r) -> {
            coach(u);
            JsonObject in = r.json();
            String text = in.has("message") && !in.get("message").isJsonNull() ? in.get("message").getAsString().trim() : "";
            if (text.isEmpty()) throw new Api.Fail(400, "message required");
            JsonObject mine = message("user", text);
            mine.addProperty("isRead", true);
            synchronized (u) {
                messages(u).add(mine);
                messages(u).add(message("coach", "Thank you for telling me: \"" + text + "\". Let's talk about it."));
            }
            JsonObject o = new JsonObject();
            o.add("id", mine.get("id"));
            o.add("timeStamp", mine.get("timeStamp"));
            o.add("sentAt", mine.get("sentAt"));
            return o;
        });
        api.on("DELETE", "/coach/messages/images", (u, r) -> {
            coach(u);
            JsonArray ids = r.json().has("ids") ? r.json().getAsJsonArray("ids") : new JsonArray();
            synchronized (u) {
                for (JsonObject m : messages(u)) if (ids.contains(m.get("id"))) m.addProperty("deleted", true);
            }
            return r.json();
        });
        api.on("GET", "/coach/messages/starred", (u, r) -> {
            coach(u);
            JsonArray out = new JsonArray();
            synchronized (u) {
                for (JsonObject m : messages(u)) if (m.has("starred") && m.get("starred").getAsBoolean()) out.add(m);
            }
            return out;
        });
        api.on("POST", "/coach/messages/starred", (u, r) -> {
            coach(u);
            JsonElement body = JsonParser.parseString(r.body.isEmpty() ? "[]" : r.body);
            JsonArray ids = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (ids.isEmpty()) throw new Api.Fail(400, "no message to star");
            synchronized (u) {
                // A message starred again is unstarred, as the star toggles in the app.
                for (JsonObject m : messages(u)) {
                    if (ids.contains(m.get("id"))) m.addProperty("starred", !(m.has("starred") && m.get("starred").getAsBoolean()));
                }
            }
            return ids;
        });

        // --- informed consent (full name and signature) and emergency contact
        api.on("GET", "/coach/consent", (u, r) -> coach(u) == null ? null : Api.data("coach_consent"));
        api.on("POST", "/coach/consent", (u, r) -> {
            coach(u);
            JsonObject in = r.json();
            if (blank(in, "fullName") || blank(in, "signatureBase64")) throw new Api.Fail(400, "name and signature required");
            u.profile.add("coachConsent", in);
            return in;
        });
        api.on("GET", "/coach/emergency-contact", (u, r) -> {
            coach(u);
            JsonObject form = Api.data("coach_emergency").getAsJsonObject();
            // What the user gave before fills the form.
            if (u.profile.has("emergencyContact")) form.add("details", u.profile.get("emergencyContact"));
            return form;
        });
        api.on("POST", "/coach/emergency-contact", (u, r) -> {
            coach(u);
            JsonArray details = r.json().has("details") ? r.json().getAsJsonArray("details") : new JsonArray();
            for (JsonElement e : details) {
                JsonObject d = e.getAsJsonObject();
                boolean mandatory = d.has("isMandatory") && d.get("isMandatory").getAsBoolean();
                boolean given = "options".equals(text(d, "type")) ? d.has("selectedOption") && !d.get("selectedOption").isJsonNull()
                        : !blank(d, "value");
                if (mandatory && !given) throw new Api.Fail(400, text(d, "title") + " required");
            }
            if (details.isEmpty()) throw new Api.Fail(400, "details required");
            u.profile.add("emergencyContact", details);
            return r.json();
        });

        // --- to-dos: the coach's suggestions (data) and the user's own entries
        api.on("GET", "/coach/todos", (u, r) -> {
            coach(u);
            JsonObject details = new JsonObject();
            JsonArray mine = new JsonArray();
            synchronized (u) {
                todos(u);
                for (JsonObject t : u.list("coach:todos")) {
                    if (!"user".equals(text(t, "type"))) {
                        String group = text(t, "group");
                        if (!details.has(group)) details.add(group, new JsonArray());
                        details.getAsJsonArray(group).add(t);
                    } else {
                        mine.add(t);
                    }
                }
            }
            // The user's own group ends with the row where a new to-do is typed, and comes first (the app opens the
            // first group).
            JsonObject add = new JsonObject();
            add.addProperty("type", "add_item");
            mine.add(add);
            JsonObject groups = new JsonObject();
            groups.add("Your to-dos", mine);
            for (String group : details.keySet()) groups.add(group, details.get(group));
            JsonObject o = new JsonObject();
            o.add("details", groups);
            return o;
        });
        api.on("POST", "/coach/todos", (u, r) -> {
            coach(u);
            String text = blank(r.json(), "entry") ? "" : r.json().get("entry").getAsString().trim();
            if (text.isEmpty()) throw new Api.Fail(400, "entry required");
            JsonObject t = new JsonObject();
            t.addProperty("entryId", UUID.randomUUID().toString());
            t.addProperty("text", text);
            t.addProperty("type", "user");
            t.addProperty("completed", false);
            if (r.json().has("payload")) t.add("payload", r.json().get("payload"));
            synchronized (u) {
                todos(u).add(t);
            }
            return t;
        });
        api.on("DELETE", "/coach/todos", (u, r) -> {
            coach(u);
            synchronized (u) {
                if (!todos(u).remove(todo(u, text(r.json(), "entryId")))) throw new Api.Fail(404, "no such to-do");
            }
            return r.json();
        });
        api.on("PUT", "/coach/todos/completed", (u, r) -> {
            coach(u);
            synchronized (u) {
                JsonObject t = todo(u, text(r.json(), "entryId"));
                if (t == null) throw new Api.Fail(404, "no such to-do");
                t.addProperty("completed", !t.get("completed").getAsBoolean());
                return t;
            }
        });

        // --- sessions: free slots of the next days, one booking at a time
        api.on("GET", "/coach/sessions/slots", (u, r) -> slots(coach(u)));
        api.on("POST", "/coach/sessions", (u, r) -> {
            coach(u);
            String slotId = text(r.json(), "slotId");
            synchronized (u) {
                JsonObject slot = findSlot(slotId);
                if (slot == null) throw new Api.Fail(404, "no such slot");
                // A new booking (the app confirms it first) takes the place of the one booked before.
                u.list("coach:sessions").clear();
                JsonObject s = new JsonObject();
                s.addProperty("appointmentId", "a-" + UUID.randomUUID());
                s.addProperty("slotId", slotId);
                s.addProperty("title", "Your session with your coach");
                s.addProperty("time", slot.get("when").getAsString());
                JsonObject button = new JsonObject();
                button.addProperty("text", "Cancel session");
                s.add("button", button);
                // The reminder the app sets for the session comes with the user's local notifications.
                JsonObject reminder = new JsonObject();
                reminder.addProperty("collapseId", s.get("appointmentId").getAsString());
                reminder.addProperty("title", "Your coach session starts soon");
                reminder.addProperty("description", s.get("time").getAsString());
                reminder.addProperty("time", LocalDateTime.parse(slotId).minusMinutes(15).atOffset(ZoneOffset.UTC)
                        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                JsonObject payload = new JsonObject();
                payload.addProperty("type", "book_session");
                reminder.add("notificationPayload", payload);
                s.add("reminder", reminder);
                u.list("coach:sessions").add(s);
                return s;
            }
        });
        api.on("DELETE", "/coach/sessions", (u, r) -> {
            coach(u);
            String id = text(r.json(), "appointmentId");
            synchronized (u) {
                if (!u.list("coach:sessions").removeIf(s -> s.get("appointmentId").getAsString().equals(id))) {
                    throw new Api.Fail(404, "no such session");
                }
            }
            return r.json();
        });
    }

    /** The reminders of the user's booked sessions, as local notifications. */
    static List<JsonObject> reminders(Api.User u) {
        List<JsonObject> out = new java.util.ArrayList<>();
        synchronized (u) {
            for (JsonObject s : u.list("coach:sessions")) out.add(s.getAsJsonObject("reminder").deepCopy());
        }
        return out;
    }

    /** Coach access is paid: only a subscriber gets past this. */
    private static Api.User coach(Api.User u) {
        if (!u.paid) throw new Api.Fail(403, "no coach access");
        return u;
    }

    private static List<JsonObject> messages(Api.User u) {
        List<JsonObject> list = u.list("coach:messages");
        if (list.isEmpty()) {
            for (JsonElement e : Api.data("coach_messages").getAsJsonArray()) {
                list.add(message("coach", e.getAsString()));
            }
        }
        return list;
    }

    private static JsonObject message(String sender, String text) {
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("id", "m-" + UUID.randomUUID());
        m.addProperty("senderType", sender);
        m.addProperty("type", "text");
        m.addProperty("message", text);
        m.addProperty("timeStamp", now);
        m.addProperty("sentAt", java.time.Instant.ofEpochMilli(now).toString());
        m.addProperty("isRead", false);
        m.addProperty("starred", false);
        return m;
    }

    private static List<JsonObject> todos(Api.User u) {
        List<JsonObject> list = u.list("coach:todos");
        if (list.isEmpty() && !u.profile.has("coachTodosSeeded")) {
            u.profile.addProperty("coachTodosSeeded", true);
            for (JsonElement e : Api.data("coach_todos").getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("entryId", UUID.randomUUID().toString());
                t.addProperty("completed", false);
                list.add(t);
            }
        }
        return list;
    }

    private static JsonObject todo(Api.User u, String entryId) {
        for (JsonObject t : todos(u)) if (t.get("entryId").getAsString().equals(entryId)) return t;
        return null;
    }

    /** The slot times of the data file on each of the next three days; the slot id names the day and time. */
    private static JsonObject slots(Api.User u) {
        JsonObject file = Api.data("coach_slots").getAsJsonObject();
        JsonObject o = new JsonObject();
        JsonObject header = new JsonObject();
        header.add("title", file.get("title"));
        JsonArray daysData = new JsonArray();
        JsonObject slotGroup = new JsonObject();
        LocalDate day = LocalDate.now().plusDays(1);
        JsonObject month = null;
        for (int i = 0; i < 3; i++, day = day.plusDays(1)) {
            String monthName = day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            if (month == null || !month.get("month").getAsString().equals(monthName)) {
                month = new JsonObject();
                month.addProperty("month", monthName);
                month.add("days", new JsonArray());
                daysData.add(month);
            }
            JsonObject d = new JsonObject();
            d.addProperty("key", day.toString());
            d.addProperty("dayOfWeek", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            d.addProperty("dayOfMonth", String.valueOf(day.getDayOfMonth()));
            d.addProperty("dateSelected", i == 0);
            month.getAsJsonArray("days").add(d);
            JsonArray groups = new JsonArray();
            for (JsonElement g : file.getAsJsonArray("slotGroups")) {
                JsonObject group = new JsonObject();
                group.add("displayTime", g.getAsJsonObject().get("displayTime"));
                JsonArray slots = new JsonArray();
                for (JsonElement t : g.getAsJsonObject().getAsJsonArray("times")) {
                    String id = day + "T" + t.getAsString();
                    boolean taken = false;
                    for (JsonObject s : u.list("coach:sessions")) taken |= s.get("slotId").getAsString().equals(id);
                    if (taken) continue;
                    JsonObject slot = new JsonObject();
                    slot.addProperty("slotId", id);
                    slot.addProperty("displayTime", t.getAsString());
                    slots.add(slot);
                }
                group.add("slots", slots);
                groups.add(group);
            }
            slotGroup.add(day.toString(), groups);
        }
        header.add("daysData", daysData);
        o.add("header", header);
        o.add("slotGroup", slotGroup);
        List<JsonObject> booked = u.list("coach:sessions");
        // A coach subscriber may book; with a session booked the app asks before booking another or cancelling.
        o.addProperty("canBookSession", true);
        o.add("disclaimer", file.get("disclaimer"));
        o.add("disclaimerOnCancel", file.get("disclaimerOnCancel"));
        o.add("cta", file.get("cta"));
        if (!booked.isEmpty()) o.add("upcomingSession", booked.get(0));
        return o;
    }

    /** A slot id the stand-in offers: a day of the next three and a time of the data file. */
    private static JsonObject findSlot(String id) {
        if (id == null || !id.contains("T")) return null;
        String[] p = id.split("T", 2);
        LocalDate day;
        try {
            day = LocalDate.parse(p[0]);
        } catch (RuntimeException e) {
            return null;
        }
        LocalDate first = LocalDate.now().plusDays(1);
        if (day.isBefore(first) || day.isAfter(first.plusDays(2))) return null;
        for (JsonElement g : Api.data("coach_slots").getAsJsonObject().getAsJsonArray("slotGroups")) {
            for (Iterator<JsonElement> it = g.getAsJsonObject().getAsJsonArray("times").iterator(); it.hasNext(); ) {
                if (it.next().getAsString().equals(p[1])) {
                    JsonObject s = new JsonObject();
                    s.addProperty("when", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " "
                            + day.getDayOfMonth() + " " + day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + p[1]);
                    return s;
                }
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean blank(JsonObject o, String key) {
        String s = text(o, key);
        return s == null || s.trim().isEmpty();
    }
}
