/*
 * Sends a TermsConditions record to the server without blocking the caller, then handles the
 * outcome on Retrofit's callback. A reply with a non-success status becomes an analytics event
 * tagged with the caller's source. A network or conversion failure only goes to the local log, and
 * a successful reply does nothing further.
 */
package bot.touchkin.utils;

import android.os.Bundle;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.TermsConditions;

import api.ApiClient;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Records on the server that the user accepted the terms and privacy policy: at sign-up (signup
 * set) or for an updated version (hash set). source names the screen it came from.
 */
public class TermsTracker {

    public static void submit(TermsConditions termsConditions, String source) {
        ApiClient.getInstance().getBotApiService().acceptPrivacyTerms(termsConditions).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    // Only HTTP status failures reach analytics; the bundle holds the request URL
                    // and status code, plus the source.
                    Bundle bundle = AppUtils.createApiStatusBundle(call.request().url().toString(), response.code());
                    bundle.putString("SOURCE", source);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("TERMS_PP_SYNC_FAILED", bundle));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.log("TermsTracker", source + " failed: " + t.getMessage());
            }
        });
    }
}
