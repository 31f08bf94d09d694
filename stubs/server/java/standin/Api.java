// Stand-in for the app's REST hosts: answers the paths of bot.touchkin.resetapi.* from state kept per user.
// Routes are registered in Routes; content comes from the JSON files in stubs/server/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Api {
    static final Gson GSON = new Gson();
    static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/server/data"));

    /** One request as a handler sees it. */
    public static final class Req {
        public final Map<String, String> path = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public String body = "";

        public JsonObject json() {
            if (body == null || body.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    public static final class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A failure the handler answers with its own status, e.g. a wrong OTP. */
    public static final class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The state kept for one user. */
    public static final class User {
        public final String id = UUID.randomUUID().toString();
        public final String token = "t-" + UUID.randomUUID();
        public final String chatToken = "c-" + UUID.randomUUID();
        public final String coachToken = "k-" + UUID.randomUUID();
        public final JsonObject profile = new JsonObject();
        public final Map<String, List<JsonObject>> lists = new ConcurrentHashMap<>();
        public boolean paid;
        public int screen;
        public String otp;

        public List<JsonObject> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final BiFunction<User, Req, Object> handler;

        Route(String method, String path, boolean open, BiFunction<User, Req, Object> handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(re.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final List<String> log = new ArrayList<>();

    Api() {
        Routes.register(this);
    }

    /** A route that needs a signed-in user (Authorization: Bearer token of any of the user's tokens). */
    void on(String method, String path, BiFunction<User, Req, Object> handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route open to anyone; the handler gets the user when a known token came along, else null. */
    void open(String method, String path, BiFunction<User, Req, Object> handler) {
        routes.add(new Route(method, path, true, handler));
    }

    User signUp() {
        User u = new User();
        byToken.put(u.token, u);
        byToken.put(u.chatToken, u);
        byToken.put(u.coachToken, u);
        return u;
    }

    public User user(String token) {
        return token == null ? null : byToken.get(token.replaceFirst("(?i)^Bearer ", "").trim());
    }

    /** Only a test's own call makes a user paid. */
    public void setPaid(String token, boolean paid) {
        user(token).paid = paid;
    }

    /** The last code the stand-in for the SMS and e-mail gateway sent to this user. */
    public String lastOtp(String token) {
        return user(token).otp;
    }

    static JsonElement data(String name) {
        try {
            return JsonParser.parseString(Files.readString(DATA.resolve(name + ".json")));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file missing: " + name, e);
        }
    }

    Reply handle(String method, String uri, String query, String auth, String body) {
        synchronized (log) {
            log.add(method + " " + uri);
        }
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(uri);
            if (!r.method.equals(method) || !m.matches()) continue;
            Req req = new Req();
            for (int i = 0; i < r.names.size(); i++) req.path.put(r.names.get(i), decode(m.group(i + 1)));
            if (query != null) {
                for (String kv : query.split("&")) {
                    String[] p = kv.split("=", 2);
                    req.query.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
                }
            }
            req.body = body;
            User u = user(auth);
            if (u == null && !r.open) return new Reply(401, "{\"message\":\"unauthorized\"}");
            try {
                Object out = r.handler.apply(u, req);
                return new Reply(200, out instanceof String ? (String) out : GSON.toJson(out));
            } catch (Fail f) {
                JsonObject o = new JsonObject();
                o.addProperty("message", f.getMessage());
                return new Reply(f.status, o.toString());
            }
        }
        return new Reply(404, "{\"message\":\"not found\"}");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
