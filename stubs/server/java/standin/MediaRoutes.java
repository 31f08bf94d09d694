// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// Media: a signed URL for each file named in data/media_files.json (valid for a while, for the asking user), the
// files themselves (small generated ones beside the data), and the progress and caption state the player posts.
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class MediaRoutes {
    private MediaRoutes() {}

    /** Signatures handed out: signature -> file name. */
    private static final Map<String, String> SIGNED = new ConcurrentHashMap<>();

    static void register(Api api) {
        api.on("GET", "/media/signed/{name}", (u, r) -> {
            JsonObject media = Api.data("media_files").getAsJsonObject();
            String name = r.path.get("name");
            if (!media.has(name)) throw new Api.Fail(404, "no media " + name);
            String sig = UUID.randomUUID().toString();
            SIGNED.put(sig, media.getAsJsonObject(name).get("file").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("mediaUrl", base() + "/media/files/" + sig);
            o.addProperty("expiry", Instant.now().plusSeconds(3600).toString());
            o.add("cookies", new JsonObject());
            return o;
        });
        api.open("GET", "/media/files/{sig}", (u, r) -> {
            String file = SIGNED.get(r.path.get("sig"));
            if (file == null) throw new Api.Fail(403, "signature not valid");
            return read(file);
        });
        api.open("GET", "/media/subtitles/{name}", (u, r) -> {
            JsonObject media = Api.data("media_files").getAsJsonObject();
            if (!media.has(r.path.get("name"))) throw new Api.Fail(404, "no subtitles");
            return read(media.getAsJsonObject(r.path.get("name")).get("subtitles").getAsString());
        });
        // The animations the media screens show while playing (a tiny Lottie file; _small/_large name one file).
        api.open("GET", "/media/animations/{name}", (u, r) -> {
            String name = r.path.get("name").replaceAll("_(small|large)$", "");
            if (!name.matches("\\w+")) throw new Api.Fail(404, "no animation");
            return read("media_anim_" + name + ".json");
        });
        api.on("POST", "/media/progress", (u, r) -> Routes.keep(u, "mediaProgress", r));
        api.on("POST", "/media/captions", (u, r) -> Routes.keep(u, "mediaCaptions", r));
    }

    /** Data that names the stand-in's media files as {media}/..., with this server's address. */
    static com.google.gson.JsonElement served(com.google.gson.JsonElement data) {
        return com.google.gson.JsonParser.parseString(data.toString().replace("{media}", base() + "/media"));
    }

    private static String base() {
        try {
            return BackendServer.start().url();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The generated files are plain ASCII, so they pass the stand-in's text answers byte for byte. */
    private static String read(String file) {
        try {
            return new String(Files.readAllBytes(Api.DATA.resolve(file)), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            throw new Api.Fail(404, "no file " + file);
        }
    }
}
