/*
 * Retrofit interface for the bot host. It covers onboarding screens and forms, credentials,
 * subscription, home feed, journal, assessments, tools, media, plans, feedback, notifications,
 * referrals, translations and user settings. Typed replies are Gson models, untyped ones are a Map
 * or a List of Map, and raw ones are a ResponseBody, which the caller must close after reading.
 * Each Call runs once, when executed or enqueued, on the client the interface was built with.
 */
package bot.touchkin.resetapi;

import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.Credential;
import bot.touchkin.model.Cta;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.model.GenericPopup;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.ImageMetaData;
import bot.touchkin.model.InAppPurchase;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.model.LanguageModel;
import bot.touchkin.model.CategoryListModel;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.model.MobileNumberModel;
import bot.touchkin.model.MediaStatus;
import bot.touchkin.model.NotificationModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.model.ReferralModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.model.ScienceContent;
import bot.touchkin.model.ShareIntent;
import bot.touchkin.model.SosModel;
import bot.touchkin.model.StressShield;
import bot.touchkin.model.SubCategoryListModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.model.TermsConditions;
import bot.touchkin.model.ToolInformationModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.model.ToolSearchPills;
import bot.touchkin.model.TranslationsModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.model.VideoDataModel;
import bot.touchkin.ui.coach.BootCampReview;

import inapp.wysa.InAppModel;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The bot host, authenticated with CHAT_TOKEN: onboarding screens, feed, tools, plans, journal,
 * notifications, translations and settings. Methods whose callers read the reply as an untyped
 * value (Kotlin Any, or a cast to Map) return Call<Object>, which Gson fills with maps and lists.
 */
public interface BotApiService {

    // Onboarding screens

    @GET("screens/{type}")
    Call<UserModel.OnboardingScreen> getOnBoardingScreen(@Path("type") String type);

    /**
     * Retrofit URL-encodes {type} as one path segment, so a '/' in it is sent as %2F, and a value
     * of "." or ".." throws. The whole screen goes back, answers and setter changes included, and
     * the reply carries only the next screen type.
     */
    @POST("screens/{type}")
    Call<UserModel.ConversionResponse> postSpaceBuilder(@Path("type") String type, @Body UserModel.OnboardingScreen screen);

    @GET("screens/{type}/update")
    Call<UserModel.OnboardingScreen> updateData(@Path("type") String type, @Query("source") String source);

    @GET("screens/partner-terms")
    Call<UserModel.OnboardingScreen> getPartnerTerms();

    /**
     * Results arrive as a list of maps, and Gson stores numbers in them as Double.
     */
    @GET("screens/search")
    Call<List<Map<String, Object>>> search(@Query("q") String query, @Query("type") String type);

    @GET("languages")
    Call<LanguageModel> getLanguageOptions();

    @POST("languages")
    Call<Object> postLanguageSelection(@Body Map<String, Object> selection);

    @GET("forms/{type}")
    Call<EmergencyContactModel> detailsForm(@Path("type") String type);

    @POST("forms/{type}")
    Call<Map<String, Object>> postUserDetails(@Path("type") String type, @Body Map<String, Object> details);

    @GET("privacy-terms")
    Call<PrivacyTermsModel> getPrivacyTermsData(@QueryMap Map<String, String> params);

    @GET("user/privacy-terms")
    Call<PrivacyTermsModel> getPrivatePrivacyTermsData(@QueryMap Map<String, String> params);

    /**
     * The TermsConditions hash and signup flag go out as JSON. A null signup is left out of the
     * body.
     */
    @POST("user/privacy-terms")
    Call<ResponseBody> acceptPrivacyTerms(@Body TermsConditions termsConditions);

    // Credentials and access

    @POST("credentials/{type}/verify")
    Call<MobileNumberModel> verifyCredentials(@Path("type") String type, @Body Credential credential);

    @POST("credentials/{type}/otp/resend")
    Call<MobileNumberModel> resendOtp(@Path("type") String type, @Body Map<String, Object> body);

    /**
     * Resend and validate share the {type} of the verify call. Validate replies with only the next
     * screen type.
     */
    @POST("credentials/{type}/otp/validate")
    Call<UserModel.ConversionResponse> validateOtp(@Path("type") String type, @Body Map<String, Object> body);

    // Read by BillingManager: the server alone decides what the user has paid for.
    @GET("subscription")
    Call<SubscriptionStatus> getSubscriptionStatus();

    /**
     * The purchases go out as a prebuilt RequestBody. The reply has the same SubscriptionStatus
     * shape as the plain status call, and so does the access-code reply.
     */
    @POST("subscription/verify")
    Call<SubscriptionStatus> verifyPurchases(@Body RequestBody purchases);

    @POST("access-code")
    Call<SubscriptionStatus> validateAccessCode(@Body RequestBody body);

    // Home and feed

    @GET("home")
    Call<HomeScreen.Data> getHomeScreenData(@Query("timezone") String timezone, @Query("variant") String variant, @Query("showAppointmentActions") boolean showAppointmentActions, @Query("showMoodCard") boolean showMoodCard);

    /**
     * preAppointment is a primitive boolean, so it is always sent, as "true" or "false". variant
     * is left out when null.
     */
    @GET("home/stress-shield")
    Call<StressShield> getShieldData(@Query("preAppointment") boolean preAppointment, @Query("variant") String variant);

    @GET("home/resume-session")
    Call<ResumeSession> getResumeSessionData();

    @GET("sos")
    Call<List<SosModel>> getSosData(@QueryMap Map<String, String> params);

    /**
     * A Map<String, String> body is written as a flat JSON object. The raw reply body must be
     * closed.
     */
    @POST("events")
    Call<ResponseBody> logEvent(@Body Map<String, String> event);

    @POST("events/engagement")
    Call<ResponseBody> postEngagementData(@Body Map<String, String> payload);

    // The uri comes from a card, button or deep link.
    @POST
    Call<Cta> postBack(@Url String url, @Body Map<String, Object> payload);

    @GET
    Call<List<Map<String, Object>>> listSearch(@Url String url, @Query("q") String query);

    // Journal

    @GET("journey")
    Call<JourneyModel> getJourney();

    /**
     * QueryMap values become text through toString, so a Double 2.0 taken from a Gson map goes out
     * as "2.0", not "2".
     */
    @GET("journey/extended")
    Call<Map<String, Object>> getExtendJourney(@QueryMap Map<String, Object> params);

    @GET("journey/summaries/{id}")
    Call<BaseModel> getListData(@Path("id") String summaryId);

    @GET("journey/transcript")
    Call<List<Content>> getSessionTranscript(@QueryMap Map<String, String> params);

    @GET("lists/{name}")
    Call<BaseModel> getList(@Path("name") String listName);

    @POST("share")
    Call<ShareIntent> getSharableData(@Body BaseModel.ShareModel shareModel);

    @HTTP(method = "DELETE", path = "sessions", hasBody = true)
    Call<ResponseBody> deleteSession(@Body RequestBody body);

    @GET("reports/{type}")
    Call<Map<String, Object>> getReport(@Path("type") String reportType);

    // Assessments

    @GET("assessments/{type}")
    Call<AssessmentRoot> getAssessment(@Path("type") String type);

    /**
     * The filled assessment goes back whole. The reply gives a video, its subtitles and the next
     * screen.
     */
    @POST("assessments/{type}")
    Call<VideoDataModel> postAssessment(@Path("type") String type, @Body AssessmentRoot assessment);

    @POST("assessments/onboarding")
    Call<UserModel.ConversionResponse> postOnboardingAssessment(@Body Map<String, Object> assessment);

    // Tools

    @GET("tools/packs")
    Call<ToolPackModel> getToolPackData();

    @GET("tools/packs/group/{groupId}")
    Call<ToolPackModel> getToolUriPackData(@Path("groupId") String groupId);

    @GET("tools/packs/{id}")
    Call<ToolModel> getToolsInfo(@Path("id") String toolPackId);

    @GET("tools/packs/{id}/updated")
    Call<ToolModel> getUpdatedToolsInfo(@Path("id") String toolPackId);

    @POST("tools/started")
    Call<ResponseBody> markToolStarted(@Body Map<String, Object> payload);

    @POST("tools/favourite")
    Call<Map<String, Object>> markFavTool(@Body Map<String, Object> favourite);

    @POST("tools/search")
    Call<ToolModel> searchTools(@Body Map<String, String> request);

    @GET("tools/search/pills")
    Call<ToolSearchPills> fetchSuggestionPills();

    @GET("tools/science/{questionId}")
    Call<ScienceContent> getScienceContent(@Path("questionId") String questionId);

    /**
     * Either id may be null, and that query parameter is then left out.
     */
    @GET("tools/information/v3")
    Call<ToolInformationModel> getv3ToolInformation(@Query("questionId") String questionId, @Query("taskId") String taskId);

    // Media

    @GET
    Call<Content> getSignedAudioUrl(@Url String url);

    /**
     * The full URL is fetched through this client, so its interceptors apply here as to any other
     * request. The bytes come as a ResponseBody that must be read and closed.
     */
    @GET
    Call<ResponseBody> getPrivateFile(@Url String url);

    @POST("media/progress")
    Call<ResponseBody> postAudioPercentage(@Body Map<String, String> progress);

    @POST("media/captions")
    Call<ResponseBody> postCCStatus(@Body MediaStatus mediaStatus);

    @POST("accessibility/images")
    Call<List<ImageMetaData>> postWcag(@Body List<ImageMetaData> images);

    // Plans

    @GET("plans/purchase-options")
    Call<PlanDetailsModel> getPurchaseOptions(@Query("paymentMode") String paymentMode);

    @GET("plans/purchase-options/tools")
    Call<PlanDetailsModel> getToolsPurchaseOptions(@Query("toolId") String toolId, @Query("userSegment") String userSegment);

    /**
     * This overload shares its name with the one above. Java chooses between them by argument
     * list, and only this one sends isNewUser, always as "true" or "false".
     */
    @GET("plans/purchase-options/tools/v2")
    Call<PlanDetailsModel> getToolsPurchaseOptions(@Query("isNewUser") boolean isNewUser, @Query("toolId") String toolId, @Query("userSegment") String userSegment);

    /**
     * The same three query names are used on two paths, and a null value drops its parameter.
     */
    @GET("plans/coach/v2")
    Call<BootCampModel> getV2Plans(@Query("experiment") String experiment, @Query("displayType") String displayType, @Query("variant") String variant);

    @GET("plans/coach/sleep")
    Call<BootCampModel> getPlanSleep(@Query("experiment") String experiment, @Query("displayType") String displayType, @Query("variant") String variant);

    @GET("plans/reviews")
    Call<BootCampReview> getReview();

    @GET("plans/popup")
    Call<InAppPurchase> getPurchasePopup(@Query("isNightMode") boolean isNightMode);

    // Feedback

    @GET("feedback/{id}")
    Call<InAppModel> getFeedbackContent(@Path("id") String id);

    /**
     * The same RatingModel type is the body of both feedback posts that follow.
     */
    @POST("feedback/content")
    Call<ResponseBody> postFeedbackContent(@Body InAppModel.RatingModel option);

    @POST("feedback/rating")
    Call<ResponseBody> postRatingData(@Body InAppModel.RatingModel option);

    @GET("feedback/popup/{type}")
    Call<GenericPopup> getFeedbackPopup(@Path("type") String type);

    @POST("feedback/message")
    Call<ResponseModel> postUserFeedback(@Body RequestBody feedback);

    // Notifications

    @GET("notifications/settings")
    Call<NotificationModel> getNotificationSettings();

    @POST("notifications/settings")
    Call<ResponseBody> postNotifications(@Body RequestBody settings);

    @GET("notifications/categories/{type}")
    Call<List<SubCategoryListModel>> getSubCategory(@Path("type") String type);

    // The same reminders as one group, as NotificationSubCategory reads them.
    @GET("notifications/categories/{type}/group")
    Call<List<CategoryListModel>> getSubCategoryGroups(@Path("type") String type);

    @POST("notifications/categories")
    Call<ResponseBody> postCategories(@Body RequestBody category);

    /**
     * Mixes a timezone query with a JSON body. A null timezone drops the query.
     */
    @POST("notifications/acknowledge")
    Call<ResponseBody> setNotificationAcknowledge(@Query("timezone") String timezone, @Body Map<String, String> acknowledgement);

    @GET("notifications/local")
    Call<LocalNotification> getLocalNotifications();

    // Referrals

    @GET("referral")
    Call<ReferralModel> getReferral();

    @POST("referral/redeem")
    Call<ReferralModel> redeemReferral();

    // Translations

    @GET("translations/{language}/hashed")
    Call<TranslationsModel> getHashedTranslations(@Path("language") String language, @Query("hash") String hash);

    /**
     * The three translation paths share the {language} segment: hashed takes a hash query, private
     * takes nothing more, and public takes a platform query.
     */
    @GET("translations/{language}/private")
    Call<TranslationsModel> getPrivateTranslations(@Path("language") String language);

    @GET("translations/{language}")
    Call<TranslationsModel> getPublicTranslations(@Path("language") String language, @Query("platform") String platform);

    // Settings and user

    @GET("user/properties")
    Call<Map<String, Object>> getUserProperty();

    @POST("user/remote-config")
    Call<ResponseModel> postRemoteConfig(@Body Map<String, Object> config);

    /**
     * Both toggles take a prebuilt RequestBody and return the server's map, with any numbers in it
     * read as Double.
     */
    @PUT("user/research-opt")
    Call<Map<String, Object>> researchOpt(@Body RequestBody body);

    @PUT("user/data-sharing")
    Call<Map<String, Object>> toggleDataSharing(@Body RequestBody body);

    @PUT("user/gen-ai")
    Call<Object> toggleGenAI(@Body Map<String, Object> status);

    /**
     * Posts with no body at all, and the raw reply must be closed.
     */
    @POST("user/consent/revoke")
    Call<ResponseBody> revokeConsent();
}
