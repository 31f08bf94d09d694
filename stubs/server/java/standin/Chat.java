// Stand-in for the bot's socket.io chat server: a plain bot whose replies are built from what the user sent.
// The app emits "get" ({url: "/secure-listen?isFirstTime=..."}) as its handshake and "post" ({url, data}) for each
// message, both acknowledged with {statusCode: 200}; replies come as "chat_message" events shaped as
// bot.touchkin.model.ChatModel (questionId, questionType, targetUrl, content[{type, value, duration}],
// options[{content, type, payload | action}]). Posts go to the question's targetUrl: free text as {text, questionId},
// a tapped option as its payload.
package standin;

import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Chat {
    static final String TARGET = "/chat/reply";

    private final Api api;
    private final Map<String, SocketIoSocket> sockets = new ConcurrentHashMap<>();
    /** Chat tokens whose connection the server dropped; their next handshake picks up the last question. */
    private final Set<String> dropped = ConcurrentHashMap.newKeySet();

    Chat(SocketIoServer io, Api api) {
        this.api = api;
        SocketIoNamespace ns = io.namespace("/");
        ns.on("connection", args -> {
            SocketIoSocket socket = (SocketIoSocket) args[0];
            Api.User user = api.user(header(socket.getInitialHeaders(), "authorization"));
            if (user == null) {
                socket.disconnect(true);
                return;
            }
            sockets.put(user.chatToken, socket);
            socket.on("get", a -> {
                ack(a);
                JSONObject req = a.length > 0 && a[0] instanceof JSONObject ? (JSONObject) a[0] : new JSONObject();
                JSONObject m = handshake(user, req.optString("url"));
                if (m != null) send(user, socket, m);
            });
            socket.on("post", a -> {
                JSONObject payload = a.length > 0 && a[0] instanceof JSONObject ? (JSONObject) a[0] : new JSONObject();
                ack(a, checkIn(payload.optJSONObject("data")));
                JSONObject m = reply(user, payload);
                if (m != null) send(user, socket, m);
            });
            socket.on("disconnect", a -> sockets.remove(user.chatToken, socket));
        });
    }

    /**
     * Drops the user's connection as a server going down does (the transport closes, with no socket.io goodbye), so
     * the app's socket reconnects by itself; the next handshake then picks up the last question.
     */
    public void disconnect(String chatToken) {
        SocketIoSocket s = sockets.remove(chatToken);
        if (s == null) return;
        dropped.add(chatToken);
        s.getClient().getConnection().close();
    }

    /** What the user posted to the chat, in order (the bodies of "post", as JSON text). */
    public List<String> posted(String chatToken) {
        List<String> out = new java.util.ArrayList<>();
        for (JsonObject o : api.user(chatToken).list("chat")) out.add(o.toString());
        return out;
    }

    private static String header(Map<String, List<String>> headers, String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }

    private static void ack(Object[] args) {
        ack(args, null);
    }

    /** The acknowledgement; body, if any, is what the app reads from the reply to its post. */
    private static void ack(Object[] args, JSONObject body) {
        if (args.length > 0 && args[args.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
            JSONObject ok = new JSONObject();
            try {
                ok.put("statusCode", 200);
                if (body != null) ok.put("body", body);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) args[args.length - 1]).sendAcknowledgement(ok);
        }
    }

    /** Sends a bot message and keeps it as the user's last question, with how many posts it came after (for transcripts). */
    private void send(Api.User user, SocketIoSocket socket, JSONObject m) {
        synchronized (user) {
            JsonObject kept = Api.GSON.fromJson(m.toString(), JsonObject.class);
            kept.addProperty("afterPosts", user.list("chat").size());
            user.list("chatBot").add(kept);
        }
        socket.send("chat_message", m);
    }

    /**
     * A first-time handshake opens the conversation; later ones (the app reopened with its history) say nothing,
     * except after the server dropped the user, when the last question is asked again.
     */
    private JSONObject handshake(Api.User user, String url) {
        if (url.contains("isFirstTime=true")) {
            String name = user.profile.has("name") ? user.profile.get("name").getAsString() : "there";
            JSONObject m = message("greet", "combo", "Hi " + name + "! How are you feeling today?");
            option(m, "Good", "Good", null);
            option(m, "Not so good", "Not so good", null);
            return m;
        }
        if (!dropped.remove(user.chatToken)) return null;
        List<JsonObject> asked = user.list("chatBot");
        if (asked.isEmpty()) return message("back", "free", "Sorry, I lost you for a moment. What's on your mind?");
        try {
            JSONObject last = new JSONObject(asked.get(asked.size() - 1).toString());
            JSONObject first = last.getJSONArray("content").getJSONObject(0);
            first.put("value", "Sorry, I lost you for a moment. " + first.getString("value"));
            return last;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The energy level the user slid to is answered (in the acknowledgement) with the check-in the app shows next:
     * feelings to pick from, asked after what drains or gives energy as the level is low or high.
     */
    private static JSONObject checkIn(JSONObject data) {
        if (data == null || !data.has("level")) return null;
        try {
            boolean low = data.optInt("level") < 50;
            JSONObject root = new JSONObject();
            root.put("type", "energy");
            root.put("headerZero", low ? "What's draining your energy?" : "What's giving you energy?");
            root.put("subheaderZero", "Pick all that fit");
            JSONArray options = new JSONArray();
            for (String f : low ? new String[] {"Tired", "Worried", "Stressed"} : new String[] {"Rested", "Calm", "Hopeful"}) {
                options.put(new JSONObject().put("question", f).put("action", "feeling").put("type", "checkbox"));
            }
            root.put("assessmentModel", options);
            root.put("moreAssessmentModel", new JSONArray());
            return root;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject reply(Api.User user, JSONObject payload) {
        JSONObject data = payload.optJSONObject("data");
        String said = data == null ? "" : data.optString("text", data.optString("answer", "")).trim();
        int n;
        synchronized (user) {
            user.list("chat").add(Api.GSON.fromJson(payload.toString(), JsonObject.class));
            n = user.list("chat").size();
        }
        // The energy slider waits for its acknowledgement.
        if (data != null && data.has("level")) return null;
        if (data != null && data.has("type") && said.isEmpty() && !data.has("data")) {
            return message("form-" + n, "free", "Take your time with the form. I'm here when you're back.");
        }
        if (data != null && data.has("checkpoints")) return checkedIn(n, data.optJSONArray("data"));
        String asked = said.toLowerCase(java.util.Locale.ROOT);
        if (asked.contains("energy")) return message("energy-" + n, "energy", "How is your energy right now?");
        if (asked.contains("quiz")) {
            JSONObject m = message("quiz-" + n, "combo", "Here is a short quiz about the last two weeks.");
            option(m, "Take the quiz", null, "open_dass");
            payload(m, "assessment_type", "phq4");
            return m;
        }
        if (asked.contains("contact")) {
            JSONObject m = message("form-" + n, "combo", "You can give me your details and emergency contacts.");
            option(m, "Add my details", null, "open_form");
            payload(m, "type", "sos_referral");
            return m;
        }
        if (asked.contains("privacy")) {
            // The privacy and terms pages open in the app's own screens; the app posts each chip's answer first.
            JSONObject m = message("privacy-" + n, "combo", "Here is how your data is kept private, and the terms you agreed to.");
            option(m, "How my data is kept", "How my data is kept", "open_faq");
            uri(m, "privacy");
            option(m, "The terms of use", "The terms of use", "open_faq");
            uri(m, "terms");
            option(m, "Read it online", "Read it online", "open_silver_line");
            uri(m, "https://legal.example.com/terms");
            return m;
        }
        if (asked.contains("video")) {
            // A YouTube link shared as media: the app shows its thumbnail with "tap to watch".
            JSONObject m = message("video-" + n, "combo", "Here is a short video on slowing your breath.");
            try {
                m.getJSONArray("content").put(new JSONObject().put("id", "video-" + n + "/1").put("type", "media").put("duration", 0)
                        .put("value", "https://www.youtube.com/watch?v=slowBreath01"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return m;
        }
        if (said.isEmpty()) {
            JSONObject m = message("ask-" + n, "combo", "I'm listening. Tell me a little more?");
            option(m, "Okay", "Okay", null);
            return m;
        }
        JSONObject m = message("reply-" + n, "combo", "You said \"" + said + "\". What made you feel that way?");
        option(m, "Tell you more", "Tell you more", null);
        option(m, "That's all", "That's all", null);
        return m;
    }

    /** What the check-in's chosen feelings (the rows the app returned as selected) come to. */
    private static JSONObject checkedIn(int n, JSONArray rows) {
        List<String> chosen = new java.util.ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            if (r != null && r.optBoolean("selected") && "feeling".equals(r.optString("action"))) chosen.add(r.optString("question"));
        }
        return message("checked-" + n, "free", chosen.isEmpty() ? "Thanks for checking in."
                : "Thanks for checking in. You noted: " + String.join(", ", chosen) + ".");
    }

    /** Sets a value in the payload of the message's last option. */
    private static void uri(JSONObject m, String uri) {
        try {
            JSONArray ops = m.getJSONArray("options");
            ops.getJSONObject(ops.length() - 1).put("uri", uri);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void payload(JSONObject m, String key, String value) {
        try {
            JSONArray ops = m.getJSONArray("options");
            ops.getJSONObject(ops.length() - 1).put("payload", new JSONObject().put(key, value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject message(String questionId, String questionType, String text) {
        try {
            JSONObject m = new JSONObject();
            m.put("questionId", questionId);
            m.put("questionType", questionType);
            m.put("targetUrl", TARGET);
            JSONArray content = new JSONArray();
            JSONObject c = new JSONObject();
            // The app names a message by its content's id, as when feedback is given on it.
            c.put("id", questionId + "/0");
            c.put("type", "text");
            c.put("value", text);
            c.put("duration", 1);
            content.put(c);
            m.put("content", content);
            m.put("options", new JSONArray());
            return m;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An option chip: a tap posts its payload {answer, questionId} to the targetUrl, or runs its action. */
    private static void option(JSONObject m, String label, String answer, String action) {
        try {
            JSONObject op = new JSONObject();
            op.put("content", label);
            op.put("type", "text");
            if (answer != null) {
                JSONObject payload = new JSONObject();
                payload.put("answer", answer);
                payload.put("questionId", m.getString("questionId"));
                op.put("payload", payload);
            }
            if (action != null) op.put("action", action);
            m.getJSONArray("options").put(op);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
