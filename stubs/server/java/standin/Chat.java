// Stand-in for the bot's socket.io chat server: a plain bot whose replies are built from what the user sent.
// The app emits "get" ({url: "/secure-listen?..."}) as its handshake and "post" ({url, data}) for each message, both
// acknowledged with {statusCode: 200}; replies come as "chat_message" events shaped as bot.touchkin.model.ChatModel.
package standin;

import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Chat {
    private final Api api;
    private final Map<String, SocketIoSocket> sockets = new ConcurrentHashMap<>();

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
                socket.send("chat_message", greeting(user));
            });
            socket.on("post", a -> {
                ack(a);
                JSONObject payload = a.length > 0 && a[0] instanceof JSONObject ? (JSONObject) a[0] : new JSONObject();
                socket.send("chat_message", reply(user, payload));
            });
            socket.on("disconnect", a -> sockets.remove(user.chatToken, socket));
        });
    }

    /** Drops the user's connection, as the real server does on a restart. */
    public void disconnect(String chatToken) {
        SocketIoSocket s = sockets.remove(chatToken);
        if (s != null) s.disconnect(true);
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

    private JSONObject greeting(Api.User user) {
        String name = user.profile.has("name") ? user.profile.get("name").getAsString() : "there";
        return message("greet", "Hi " + name + "! How are you feeling today?", "Good", "Not so good");
    }

    private JSONObject reply(Api.User user, JSONObject payload) {
        JSONObject data = payload.optJSONObject("data");
        String said = data == null ? "" : data.optString("text", data.optString("value", data.optString("message", "")));
        synchronized (user) {
            user.list("chat").add(Api.GSON.fromJson(payload.toString(), com.google.gson.JsonObject.class));
        }
        if (said.isEmpty()) return message("ask", "I'm listening. Tell me a little more?", "Okay");
        return message("reply-" + user.list("chat").size(), "You said \"" + said + "\". What made you feel that way?",
                "Tell you more", "That's all");
    }

    private static JSONObject message(String questionId, String text, String... options) {
        try {
            JSONObject m = new JSONObject();
            m.put("questionId", questionId);
            m.put("questionType", "combo");
            JSONArray content = new JSONArray();
            JSONObject c = new JSONObject();
            c.put("type", "text");
            c.put("value", text);
            content.put(c);
            m.put("content", content);
            JSONArray opts = new JSONArray();
            for (String o : options) {
                JSONObject op = new JSONObject();
                op.put("text", o);
                op.put("value", o);
                opts.put(op);
            }
            m.put("options", opts);
            return m;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
