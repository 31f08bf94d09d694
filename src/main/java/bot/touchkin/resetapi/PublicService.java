/*
 * Declares one call that fetches the feedback popup content, with the environment name URL-encoded
 * into the last path segment.
 */
package bot.touchkin.resetapi;

import inapp.wysa.InAppModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Static content on the CDN host; no token is sent.
 */
public interface PublicService {

    @GET("public/feedback/{environment}")
    Call<InAppModel> getFeedbackContent(@Path("environment") String environment);
}
