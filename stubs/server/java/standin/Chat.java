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
                ack(a);
                JSONObject payload = a.length > 0 && a[0] instanceof JSONObject ? (JSONObject) a[0] : new JSONObject();
                send(user, socket, reply(user, payload));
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
        if (args.length > 0 && args[args.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
            JSONObject ok = new JSONObject();
            try {
                ok.put("statusCode", 200);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) args[args.length - 1]).sendAcknowledgement(ok);
        }
    }

    /** Sends a bot message and keeps it as the user's last question. */
    private void send(Api.User user, SocketIoSocket socket, JSONObject m) {
        synchronized (user) {
            user.list("chatBot").add(Api.GSON.fromJson(m.toString(), JsonObject.class));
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

    private JSONObject reply(Api.User user, JSONObject payload) {
        JSONObject data = payload.optJSONObject("data");
        String said = data == null ? "" : data.optString("text", data.optString("answer", "")).trim();
        int n;
        synchronized (user) {
            user.list("chat").add(Api.GSON.fromJson(payload.toString(), JsonObject.class));
            n = user.list("chat").size();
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

    private static JSONObject message(String questionId, String questionType, String text) {
        try {
            JSONObject m = new JSONObject();
            m.put("questionId", questionId);
            m.put("questionType", questionType);
            m.put("targetUrl", TARGET);
            JSONArray content = new JSONArray();
            JSONObject c = new JSONObject();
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
