/*
 * Declares three GET calls for plan offers, general, sleep and tools, that differ only in path.
 * All three take the same three query parameters and return a PlanDetailsModel.
 */
package bot.touchkin.resetapi;

import bot.touchkin.model.PlanDetailsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Plan offers on the bot host. Kept apart from BotApiService because its tool offer takes
 * (isExisting, language, screenId) where the bot one takes (isNewUser, toolId, userSegment), the
 * same Java signature.
 */
public interface PaymentService {

    /**
     * Retrofit leaves a null language or screenId out of the query. isExisting is a primitive, so
     * it is always sent as true or false.
     */
    @GET("payments/purchase-options")
    Call<PlanDetailsModel> getPurchaseOptionsUpdate(@Query("isExisting") boolean isExisting, @Query("language") String language, @Query("screenId") String screenId);

    @GET("payments/purchase-options/sleep")
    Call<PlanDetailsModel> getSleepPurchaseOptionsUpdate(@Query("isExisting") boolean isExisting, @Query("language") String language, @Query("screenId") String screenId);

    @GET("payments/purchase-options/tools")
    Call<PlanDetailsModel> getToolsPurchaseOptions(@Query("isExisting") boolean isExisting, @Query("language") String language, @Query("screenId") String screenId);
}
