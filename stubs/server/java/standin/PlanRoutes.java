// Stand-in for the app's REST hosts: the paths of one area of bot.touchkin.resetapi.* (see Routes).
// Plans: the purchase options the paywalls sell. Prices are the store's, not the server's: the texts carry
// PriceFormatter's placeholders.
package standin;

import com.google.gson.JsonObject;

final class PlanRoutes {
    private PlanRoutes() {}

    static void register(Api api) {
        // Tools paywall (ToolPurchaseViewModel) and the freemium options (PurchaseOptionsViewModel).
        api.on("GET", "/plans/purchase-options/tools", (u, r) -> plans(u, "plans_tools"));
        api.on("GET", "/plans/purchase-options/tools/v2", (u, r) -> plans(u, "plans_tools"));
        api.on("GET", "/payments/purchase-options/tools", (u, r) -> plans(u, "plans_tools"));
        // Coach plans (ConversionPlans, CoachPacksDialog).
        api.on("GET", "/plans/purchase-options", (u, r) -> plans(u, "plans_coach"));
        api.on("GET", "/payments/purchase-options", (u, r) -> plans(u, "plans_coach"));
        api.on("GET", "/payments/purchase-options/sleep", (u, r) -> plans(u, "plans_coach"));
    }

    static JsonObject plans(Api.User u, String name) {
        return Api.data(name).getAsJsonObject();
    }
}
