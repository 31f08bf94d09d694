/*
 * Retrofit interface for sign-up, nickname, logout, push token, brand, phone OTP and the pre-login
 * screen calls. Retrofit generates the implementation. Each method returns a Call that runs only
 * when it is executed or enqueued, and each Call runs once.
 */
package bot.touchkin.resetapi;

import bot.touchkin.model.ClientModel;
import bot.touchkin.model.LanguageModel;
import bot.touchkin.model.MobileNumberModel;
import bot.touchkin.model.PhoneNumber;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SlidesModel;
import bot.touchkin.model.UserModel;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The account API host (see ApiClient): sign-up, session and device registration. ApiClient builds
 * it twice, once with the TOKEN and once with the OTP_TOKEN interceptor.
 */
public interface ApiServices {

    /**
     * The three sign-up versions have the same shape. The caller builds the RequestBody, so its
     * content type and JSON are sent unchanged.
     */
    @POST("user/signup/v4")
    Call<UserModel> authV4(@Body RequestBody body);

    @POST("user/signup/v5")
    Call<UserModel> authV5(@Body RequestBody body);

    @POST("user/signup/sleep/v3")
    Call<UserModel> sleepAuthV3(@Body RequestBody body);

    @PUT("user/nickname")
    Call<UserModel> updateNickName(@Body RequestBody body);

    @POST("user/logout")
    Call<ResponseModel> logout();

    @PUT("user/push-token")
    Call<ResponseBody> updateGcmToken(@Body RequestBody body);

    /**
     * Retrofit throws IllegalArgumentException when this map holds a null key or value, so null
     * entries must be dropped before the call.
     */
    @GET("brand")
    Call<ClientModel> getBrandByLocal(@QueryMap Map<String, String> config);

    /**
     * PhoneNumber is written through the converter, unlike the RequestBody calls, which are sent
     * as built.
     */
    @POST("otp/phone")
    Call<MobileNumberModel> verifyPhoneNumber(@Body PhoneNumber phoneNumber);

    @POST("otp/resend")
    Call<MobileNumberModel> resendOtp(@Body RequestBody body);

    // Sent on the OTP client: the code in the body, the OTP_TOKEN in the header.
    @POST("otp/verify")
    Call<UserModel> verifyOtp(@Body RequestBody body);

    @GET("screens/context")
    Call<SlidesModel> contextScreen(@Query("screen") String screen, @Query("language") String language);

    // Either argument may be null; Retrofit then leaves that query parameter out.
    @GET("screens/language")
    Call<LanguageModel> languageScreen(@Query("referrer") String referrer, @Query("source") String source);
}
