/*
 * Builds and holds the app's HTTP clients for four hosts. Each OkHttpClient gets TLS 1.2 support
 * with a failure logger, certificate pinning unless api.base.url is set, and an AuthInterceptor
 * bound to one stored token key; a Retrofit instance over each client yields the typed service
 * interfaces. init must run before getInstance or getPackageName, since both only read static
 * fields that init sets and are null until then. The interceptor reads its token from
 * ContentPreference on every request, so a token saved after startup is used without rebuilding
 * any client.
 */
package api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.resetapi.ApiServices;
import bot.touchkin.resetapi.BotApiService;
import bot.touchkin.resetapi.CoachService;
import bot.touchkin.resetapi.PaymentService;
import bot.touchkin.resetapi.PublicService;
import bot.touchkin.utils.AppUtils;

import com.google.gson.Gson;

import network.Tls12Support;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Set only by init; each call to init replaces it with a freshly built client set.
     */
    private static ApiClient instance;
    private static String packageName;

    private ApiServices apiServices;
    private ApiServices otpApiServices;
    private CoachService coachService;
    private BotApiService botApiService;
    private PaymentService paymentService;
    private PublicService publicService;
    /**
     * Only the TOKEN-authenticated client is kept as a field; the bot, OTP and coach clients are
     * reachable only through their Retrofit services.
     */
    private OkHttpClient httpClient;

    static String getPackageName() {
        return packageName;
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * All four hosts follow the one setting api.base.url (a system property), so tests can point
     * them at a local stand-in server; unset, each host is the real one.
     */
    public static String resolveHost(String host) {
        String override = System.getProperty("api.base.url");
        return override != null ? override : host;
    }

    private CertificatePinner createCertificatePinner(String url) {
        // The stand-in server speaks plain HTTP, so there is nothing to pin; real hosts stay pinned.
        if (System.getProperty("api.base.url") != null) return CertificatePinner.DEFAULT;
        return ChatApplication.buildCertificatePinner(url);
    }

    public static void init(Context context) {
        // Kept statically so the interceptor can build its User-Agent header without holding a
        // Context.
        packageName = context.getPackageName();
        // The cache lives in a botCache subdirectory of the app's cache directory.
        File file = new File(context.getCacheDir(), "botCache");
        instance = new ApiClient(file);
    }

    private static void handleTls12Failure() {
        ChatApplication.logEventName("TLS_1_2_FAILED");
    }

    private static void handleTls12FailureOtp() {
        ChatApplication.logEventName("TLS_1_2_FAILED");
    }

    private static void handleTls12FailureBot() {
        ChatApplication.logEventName("TLS_1_2_FAILED");
    }

    private static void handleTls12FailureCoach() {
        ChatApplication.logEventName("TLS_1_2_FAILED");
    }

    private ApiClient(File cacheDir) {
        Cache cache = createCache(cacheDir);
        // The bot host is read and resolved once here, so a later change to what getBotHost
        // returns takes effect only after init runs again.
        String baseUrl = resolveHost(AppUtils.getBotHost());

        // This client has no disk cache, unlike the bot and OTP clients below.
        OkHttpClient.Builder apiHttpClient = new OkHttpClient.Builder()
                .certificatePinner(createCertificatePinner("https://api.service.example"))
                .addInterceptor(new AuthInterceptor(PreferenceKey.TOKEN));
        httpClient = Tls12Support.enable(apiHttpClient, ApiClient::handleTls12Failure).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(resolveHost("https://api.service.example"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The bot client pins whatever host getBotHost returns and authenticates with
        // CHAT_TOKEN.
        OkHttpClient.Builder botBuilder = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(PreferenceKey.CHAT_TOKEN))
                .certificatePinner(createCertificatePinner(baseUrl))
                .cache(cache);
        // Both the pinner and the base URL for the bot use the resolved host, so with api.base.url
        // set the bot traffic also goes to that one address.
        OkHttpClient botClient = Tls12Support.enable(botBuilder, ApiClient::handleTls12FailureBot).build();

        // The OTP client reuses the same Cache object as the bot client, so both share one
        // 10,485,760-byte directory.
        OkHttpClient.Builder apiOtPHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(PreferenceKey.OTP_TOKEN))
                .certificatePinner(createCertificatePinner("https://api.service.example"))
                .cache(cache);
        OkHttpClient otpClient = Tls12Support.enable(apiOtPHttpClient, ApiClient::handleTls12FailureOtp).build();

        Retrofit otpRetrofit = new Retrofit.Builder()
                .baseUrl(resolveHost("https://api.service.example"))
                .client(otpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Retrofit botRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(botClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        OkHttpClient.Builder coachHttpClient = new OkHttpClient.Builder()
                .certificatePinner(createCertificatePinner("https://api.coach.service.example"))
                .addInterceptor(new AuthInterceptor(PreferenceKey.COACH_TOKEN));
        OkHttpClient coachApiClient = Tls12Support.enable(coachHttpClient, ApiClient::handleTls12FailureCoach).build();

        Retrofit coachRetrofit = new Retrofit.Builder()
                .baseUrl(resolveHost("https://api.coach.service.example"))
                .client(coachApiClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // No client is set, so Retrofit falls back to a plain OkHttpClient: public calls carry no
        // auth headers and get no pinning, no cache and no TLS 1.2 hook.
        Retrofit client = new Retrofit.Builder()
                .baseUrl(resolveHost("https://cdn.service.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // ApiServices is created twice from one interface; the copies differ only in whether
        // requests carry the TOKEN or the OTP_TOKEN.
        apiServices = retrofit.create(ApiServices.class);
        botApiService = botRetrofit.create(BotApiService.class);
        // Payment calls go through the bot Retrofit, so they use the bot host, the CHAT_TOKEN and
        // the shared cache.
        paymentService = botRetrofit.create(PaymentService.class);
        coachService = coachRetrofit.create(CoachService.class);
        publicService = client.create(PublicService.class);
        otpApiServices = otpRetrofit.create(ApiServices.class);
    }

    private Cache createCache(File cacheDir) {
        // 10 * 1024 * 1024 gives 10,485,760 bytes as the cache's maximum size.
        final int DISK_CACHE_SIZE = 10 * 1024 * 1024;
        return new Cache(cacheDir, DISK_CACHE_SIZE);
    }

    public ApiServices getApiServices() {
        return apiServices;
    }

    public BotApiService getBotApiService() {
        return botApiService;
    }

    // Callers use getService for the bot API (feed, media, plans) and getPaymentService for plan
    // offers, both served by the bot host.
    public BotApiService getService() {
        return botApiService;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }

    public CoachService getCoachService() {
        return coachService;
    }

    /**
     * Returns the TOKEN client used by getApiServices, not the bot, OTP or coach client.
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ApiServices getOtpApiServices() {
        return otpApiServices;
    }

    public PublicService getPublicService() {
        return publicService;
    }

    private static class AuthInterceptor implements Interceptor {
        /**
         * Decides which stored token is sent and whether 401 responses are checked for a logout
         * request.
         */
        private PreferenceKey preferenceKey;

        /**
         * One formatter per interceptor, shared by every concurrent request on that client, which
         * is why formatting is synchronized below.
         */
        private final DateFormat dateFormat;

        AuthInterceptor(PreferenceKey preferenceKey) {
            this.preferenceKey = preferenceKey;
            // The pattern puts a colon, not a dot, before the milliseconds, so the time header
            // ends like 10:15:30:250 and carries no zone.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS");
        }

        // Stores the server's logout response when a 401 asks for the session to end.
        private static void handleUnauthorized(Response response) {
            if (response.code() == 401 && response.body() != null) {
                try {
                    // Peeking copies the body, so the caller can still read the original response
                    // body after this check.
                    ResponseBody responseBody = response.peekBody(Long.MAX_VALUE);
                    Gson gson = new Gson();
                    ResponseModel errorResponse = gson.fromJson(responseBody.string(), ResponseModel.class);
                    if(errorResponse != null && errorResponse.shouldLoggedOut()) {
                        // Stores the whole parsed response as JSON under MULTI_LOGIN; a body that
                        // fails to parse is silently ignored by the catch below.
                        ContentPreference.getInstance().putString(PreferenceKey.MULTI_LOGIN, gson.toJson(errorResponse));
                    }
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                Request original = chain.request();

                // A key that is missing from preferences leaves the token empty.
                String token = "";
                if (preferenceKey !=null && ContentPreference.getInstance().contains(preferenceKey))
                    token = ContentPreference.getInstance().getString(preferenceKey);

                // Without a token the request is sent exactly as built, with no Authorization,
                // time, timezone-offset, app-version or User-Agent header.
                if (TextUtils.isEmpty(token)) return chain.proceed(original);

                // The offset is in milliseconds and includes daylight saving; a zone at UTC+5:30
                // gives 19800000.
                long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                String time;
                // SimpleDateFormat keeps mutable state, so the lock stops parallel requests from
                // corrupting each other's output; the zone is reset on each call to follow changes
                // to the device zone.
                synchronized (dateFormat) {
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    time = dateFormat.format(new Date());
                }
                // header replaces any existing value for these names, while addHeader for
                // User-Agent appends; the same constant is sent as app-version and inside the
                // User-Agent.
                Request request = original.newBuilder()
                        .header("Authorization", String.format("Bearer %s", token))
                        .header("time", time)
                        .header("timezone-offset", String.valueOf(offset))
                        .header("app-version", String.valueOf(881))
                        .addHeader("User-Agent", String.format("%s/%d (okhttp)", ApiClient.getPackageName(), 881))
                        .build();
                Response response = chain.proceed(request);

                // Coach responses are never checked for a logout request; every other token key
                // is.
                if(!preferenceKey.name().equals(PreferenceKey.COACH_TOKEN.name()))
                    handleUnauthorized(response);

                return response;
            } catch (Exception e) {
                // Failures are turned into synthetic responses where possible instead of exceptions.
                String msg = AppUtils.safeMessage(e.getLocalizedMessage());
                // The synthetic response is tied to the unmodified request, so it lacks the added
                // auth headers.
                Response.Builder responseBuilder = new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .message(msg)
                        .body(ResponseBody.create(null, "{${e}}"));

                // TLS handshake failures are logged and reported as status 525, so callers see a
                // response instead of an exception.
                if (e instanceof SSLException) {
                    ChatApplication.logException(e);
                    responseBuilder.code(525);
                } else if (ChatApplication.isNetworkAvailable() && !msg.equalsIgnoreCase("canceled")) {
                    Bundle params = new Bundle();
                    params.putString("REASON", msg);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("NETWORK_ERROR", params));
                    responseBuilder.code(400);
                } else {
                    // With no network, or when the call was canceled, the failure goes to OkHttp
                    // as an IOException instead of a fabricated status.
                    throw new IOException(msg);
                }
                return responseBuilder.build();
            }
        }
    }
}
