// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// Assessments are scored from the levels of the options the user chose; the result is kept for the user and shown on
// the explainer screen the reply names ("explainer_screen#assessment_<type>"). Forms are checked as the app checks them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Pattern;

final class AssessmentRoutes {
    private AssessmentRoutes() {}

    static final String RESULT = "explainer_screen#assessment_";

    static void register(Api api) {
        api.on("GET", "/assessments/{type}", (u, r) -> {
            JsonObject all = Api.data("assessment_quizzes").getAsJsonObject();
            if (!all.has(r.path.get("type"))) throw new Api.Fail(404, "no assessment " + r.path.get("type"));
            return all.get(r.path.get("type"));
        });
        api.on("POST", "/assessments/onboarding", (u, r) -> {
            JsonObject body = r.json();
            String type = body.has("assessment_type") ? body.get("assessment_type").getAsString() : "";
            JsonObject result = score(u, type, body.getAsJsonArray("assessment_data"));
            JsonObject o = new JsonObject();
            o.addProperty("nextScreenType", RESULT + result.get("type").getAsString());
            return o;
        });
        api.on("POST", "/assessments/{type}", (u, r) -> {
            JsonObject result = score(u, r.path.get("type"), r.json().getAsJsonArray("assessmentModel"));
            JsonObject o = new JsonObject();
            o.addProperty("nextScreen", RESULT + result.get("type").getAsString());
            return o;
        });
        // The result screen: the latest result of that type, as an explainer screen.
        api.on("GET", "/screens/explainer_screen%23assessment_{type}", (u, r) -> {
            String type = r.path.get("type");
            JsonObject last = null;
            synchronized (u) {
                for (JsonObject o : u.list("assessments")) if (type.equals(o.get("type").getAsString())) last = o;
            }
            if (last == null) throw new Api.Fail(404, "no result for " + type);
            JsonObject screen = new JsonObject();
            screen.addProperty("type", RESULT + type);
            screen.addProperty("title", last.get("title").getAsString() + ": " + last.get("score").getAsInt()
                    + " of " + last.get("max").getAsInt() + " (" + last.get("label").getAsString() + ")");
            screen.addProperty("subtitle", last.get("text").getAsString());
            JsonArray options = new JsonArray();
            JsonObject cta = new JsonObject();
            cta.addProperty("title", last.get("cta").getAsString());
            cta.addProperty("type", "next");
            options.add(cta);
            screen.add("options", options);
            return screen;
        });

        api.on("GET", "/forms/{type}", (u, r) -> {
            JsonObject forms = Api.data("assessment_forms").getAsJsonObject();
            if (!forms.has(r.path.get("type"))) throw new Api.Fail(404, "no form " + r.path.get("type"));
            JsonObject form = forms.get(r.path.get("type")).getAsJsonObject().deepCopy();
            // What the user gave before is filled in again.
            JsonObject saved = u.profile.has("form:" + r.path.get("type")) ? u.profile.getAsJsonObject("form:" + r.path.get("type")) : null;
            if (saved != null) {
                for (JsonElement e : form.getAsJsonArray("details")) {
                    JsonObject d = e.getAsJsonObject();
                    String id = d.get("elementId").getAsString();
                    if (saved.has(id) && !"checkbox".equals(d.get("type").getAsString())) d.add("value", saved.get(id));
                }
            }
            return form;
        });
        api.on("POST", "/forms/{type}", (u, r) -> {
            JsonObject forms = Api.data("assessment_forms").getAsJsonObject();
            if (!forms.has(r.path.get("type"))) throw new Api.Fail(404, "no form " + r.path.get("type"));
            JsonObject given = new JsonObject();
            JsonArray sent = r.json().has("details") ? r.json().getAsJsonArray("details") : new JsonArray();
            for (JsonElement e : sent) {
                JsonObject d = e.getAsJsonObject();
                if (!d.has("elementId")) continue;
                if (d.has("value") && !d.get("value").isJsonNull()) given.add(d.get("elementId").getAsString(), d.get("value"));
                else if (d.has("isSelected")) given.add(d.get("elementId").getAsString(), d.get("isSelected"));
            }
            // The server checks what it asked for: every mandatory field present, every value matching its pattern.
            for (JsonElement e : forms.getAsJsonObject(r.path.get("type")).getAsJsonArray("details")) {
                JsonObject d = e.getAsJsonObject();
                String id = d.get("elementId").getAsString();
                boolean has = given.has(id) && !given.get(id).getAsString().isEmpty() && !"false".equals(given.get(id).getAsString());
                if (d.get("isMandatory").getAsBoolean() && !has) throw new Api.Fail(400, d.get("title").getAsString() + " is required");
                if (has && d.has("regex") && given.get(id).getAsJsonPrimitive().isString()
                        && !Pattern.matches(d.get("regex").getAsString(), given.get(id).getAsString())) {
                    throw new Api.Fail(400, d.get("errorText").getAsString());
                }
            }
            given.addProperty("source", r.json().has("source") ? r.json().get("source").getAsString() : "");
            u.profile.add("form:" + r.path.get("type"), given);
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            return o;
        });
    }

    /** Sums the levels of the chosen options; each question needs exactly one answer. The result is kept for the user. */
    static JsonObject score(Api.User u, String type, JsonArray questions) {
        JsonObject bands = Api.data("assessment_results").getAsJsonObject();
        if (!bands.has(type)) throw new Api.Fail(404, "no assessment " + type);
        if (questions == null || questions.size() == 0) throw new Api.Fail(400, "no answers");
        int score = 0;
        int max = 0;
        for (JsonElement q : questions) {
            int chosen = -1;
            int top = 0;
            for (JsonElement op : q.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject o = op.getAsJsonObject();
                top = Math.max(top, o.get("level").getAsInt());
                if (o.has("selected") && o.get("selected").getAsBoolean()) {
                    if (chosen >= 0) throw new Api.Fail(400, "one answer per question");
                    chosen = o.get("level").getAsInt();
                }
            }
            if (chosen < 0) throw new Api.Fail(400, "every question needs an answer");
            score += chosen;
            max += top;
        }
        JsonObject def = bands.getAsJsonObject(type);
        JsonObject band = null;
        for (JsonElement b : def.getAsJsonArray("bands")) {
            band = b.getAsJsonObject();
            if (score <= band.get("upTo").getAsInt()) break;
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.addProperty("title", def.get("title").getAsString());
        result.addProperty("cta", def.get("cta").getAsString());
        result.addProperty("score", score);
        result.addProperty("max", max);
        result.addProperty("label", band.get("label").getAsString());
        result.addProperty("text", band.get("text").getAsString());
        List<JsonObject> kept = u.list("assessments");
        synchronized (u) {
            kept.add(result);
        }
        return result;
    }
}
