// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// Plans: the purchase options the paywalls sell. Prices are the store's, not the server's: the texts carry
// PriceFormatter's placeholders.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class PlanRoutes {
    private PlanRoutes() {}

    static void register(Api api) {
        // Tools paywall (ToolPurchaseViewModel) and the freemium options (PurchaseOptionsViewModel).
        api.on("GET", "/plans/purchase-options/tools", (u, r) -> plans(u, "plans_tools"));
        api.on("GET", "/plans/purchase-options/tools/v2", (u, r) -> plans(u, "plans_tools"));
        api.on("GET", "/payments/purchase-options/tools", (u, r) -> plans(u, "plans_tools"));
        // Coach plans (ConversionPlans, CoachPacksDialog); an unpaid user who has left them once is offered a pack
        // at the offer price on a scratch card.
        api.on("GET", "/plans/purchase-options", (u, r) -> plans(u, "plans_coach"));
        api.on("GET", "/payments/purchase-options", (u, r) -> coachPlans(u));
        api.on("GET", "/payments/purchase-options/sleep", (u, r) -> plans(u, "plans_coach"));
    }

    /**
     * Purchases the app sends after Play's purchase flow (BaseActivity.verifyPurchases: each entry's "data" is Play's
     * purchase JSON). As the real server asks Play, this asks the store stand-in whether it issued each token for
     * that product; only then are the purchases kept and the user paid. The answer is the user's status.
     */
    static JsonObject verify(Api.User u, Api.Req r) {
        JsonElement body = JsonParser.parseString(r.body == null || r.body.isEmpty() ? "[]" : r.body);
        JsonArray entries = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        boolean genuine = entries.size() > 0;
        for (JsonElement e : entries) {
            JsonObject data = JsonParser.parseString(e.getAsJsonObject().get("data").getAsString()).getAsJsonObject();
            String product = data.has("productId") ? data.get("productId").getAsString() : null;
            String token = data.has("purchaseToken") ? data.get("purchaseToken").getAsString() : null;
            if (product == null || !product.equals(PlayStore.productOf(token))) genuine = false;
        }
        if (genuine) {
            synchronized (u) {
                for (JsonElement e : entries) u.list("purchases").add(e.getAsJsonObject());
                u.paid = true;
            }
        }
        return Routes.subscription(u);
    }

    static JsonObject coachPlans(Api.User u) {
        List<JsonObject> seen = u.list("coach_plans_seen");
        synchronized (u) {
            seen.add(new JsonObject());
        }
        return plans(u, seen.size() > 1 && !u.paid ? "plans_offer" : "plans_coach");
    }

    static JsonObject plans(Api.User u, String name) {
        return Api.data(name).getAsJsonObject();
    }
}
