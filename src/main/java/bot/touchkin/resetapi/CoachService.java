package bot.touchkin.resetapi;

import bot.touchkin.model.BookSessionModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.model.InformedConsentModel;
import bot.touchkin.model.QuesAnsModel;
import bot.touchkin.model.TodoDetails;
import bot.touchkin.model.TodoItem;

import java.util.ArrayList;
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
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The coach host, authenticated with COACH_TOKEN (which auth hands out for the app's TOKEN).
 */
public interface CoachService {

    // Answers {"token": ...}; callers read it as a plain map.
    @POST("coach/auth")
    Call<Map> auth(@Body RequestBody body);

    /**
     * Each map entry becomes one query parameter. SyncCoachChat passes an empty map, so its
     * request carries no query string.
     */
    @GET("coach/messages")
    Call<CoachDataModel> loadCoachMessages(@QueryMap Map<String, String> params);

    @POST("coach/messages")
    Call<CoachDataModel> sendMessage(@Body RequestBody message);

    @HTTP(method = "DELETE", path = "coach/messages/images", hasBody = true)
    Call<ResponseBody> deleteImages(@Body RequestBody ids);

    @GET("coach/messages/starred")
    Call<List<DataItem>> getStarredMessages();

    /**
     * The converter writes the id list as a JSON array in the request body.
     */
    @POST("coach/messages/starred")
    Call<ResponseBody> postStarredMessage(@Body List<String> ids);

    @GET("coach/webviews")
    Call<ArrayList<bot.touchkin.ui.coach.CoachWebViewsModel>> getCoachWebViews();

    // The same list read as the chat screen's menu entries.
    @GET("coach/webviews")
    Call<ArrayList<bot.touchkin.ui.coach.CoachWebViewsModel>> getCoachMenu();

    @GET("coach/summary")
    Call<List<bot.touchkin.model.BaseModel.ShareDataModel>> getCoachSummary();

    /**
     * The boolean is sent as isNightMode=true or isNightMode=false. The same holds for the slots
     * and consent calls.
     */
    @GET("coach/landing")
    Call<List<CardsItem>> getLandingData(@Query("isNightMode") boolean isNightMode);

    @GET("coach/questions")
    Call<List<QuesAnsModel>> getQuestions(@Query("questionset") String questionSet);

    @POST("coach/questions/answers")
    Call<Map<String, Object>> postAnswers(@Body QuesAnsModel answer);

    @GET("coach/sessions/slots")
    Call<BookSessionModel> getSessionSlots(@Query("isNightMode") boolean isNightMode);

    @POST("coach/sessions")
    Call<ResponseBody> postSessionBooked(@Body Map<String, String> parameters);

    @HTTP(method = "DELETE", path = "coach/sessions", hasBody = true)
    Call<ResponseBody> cancelSessionBooked(@Body Map<String, String> parameters);

    @GET("coach/consent")
    Call<InformedConsentModel> getInformedConsent(@Query("isNightMode") boolean isNightMode);

    @POST("coach/consent")
    Call<ResponseBody> postInformedConsent(@Body Cta completion);

    @GET("coach/emergency-contact")
    Call<EmergencyContactModel> getEmergencyDetails();

    @POST("coach/emergency-contact")
    Call<ResponseBody> postEmergencyDetails(@Body Map<String, List<EmergencyContactModel.Details>> request);

    @GET("coach/todos")
    Call<TodoDetails> getTodoDetails();

    @POST("coach/todos")
    Call<TodoItem> postTodoItem(@Body Map<String, Object> params);

    @HTTP(method = "DELETE", path = "coach/todos", hasBody = true)
    Call<ResponseBody> deleteTodoItem(@Body Map<String, Object> params);

    @PUT("coach/todos/completed")
    Call<ResponseBody> postCompletedItem(@Body Map<String, String> params);

    // The url is a full search endpoint taken from the screen's data.
    @GET
    Call<List<Map<String, Object>>> listSearch(@Url String url, @Query("q") String query);

    // The url comes from the card's button (built by AppUtils.buildServerUrl).
    @POST
    Call<Cta> postBack(@Url String url, @Body Map<String, Object> payload);
}
