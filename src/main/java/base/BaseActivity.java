/*
 * Shared base activity for the app's cross-screen flows: access-code redemption and the screen it
 * leads to, Google Play billing, in-app review, notification acknowledgement, deep-link referrer
 * capture and the app-lock prompt. Billing covers price loading, purchase launch, turning
 * purchases into JSON and server verification. initBillingManager creates a fresh
 * PlayBillingManager whose listener moves most results onto the UI thread and forwards them to a
 * PlayBillingManager.Callback. Product details are queried into the instance list purchases and
 * the static map purchasesById, which the analytics bundle builders read back. onCreate must run
 * first because it creates the preference handle and the disposable container that later calls
 * use, and onStart/onStop tie EventBus registration to the visible lifetime.
 */
package base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.Product;
import bot.touchkin.billing.ProductBillingRepository;
import bot.touchkin.billing.PurchaseRecord;
import bot.touchkin.billing.SubscriptionManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.otp_verification.OtpBaseActivity;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.InstantSplash;
import bot.touchkin.ui.auth.PinActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.dialogs.BottomSheetDialog;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.uk.ActivityGpScreen;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.ActivityHelper;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.StringCallback;

import bot.wysa.research.R;

import callbacks.ActivityCallbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import app.databinding.PrivacyTermsBinding;

import api.ApiClient;
import api.RequestBodies;

import events.AppLockEvent;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.PlayBillingManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import com.google.android.gms.tasks.Task;

public abstract class BaseActivity extends AppCompatActivity implements SubscriptionManager.BillingListener, ActivityCallbacks {

    public static final Integer ZERO = Integer.valueOf(0);
    /**
     * Static map from product id to ProductDetails, shared by every BaseActivity instance;
     * onProductsLoaded and onPurchasesUpdated fill it and the bundle builders read it, so
     * analytics only carry currency data for a product whose details were loaded before.
     */
    public static Map purchasesById = new HashMap();
    /**
     * Set in onCreate and null before that; onRateRequestResult writes the review-open time
     * through it.
     */
    protected ContentPreference contentPreference;
    /**
     * Created in onCreate and disposed in onDestroy; loadPricing adds its price query here so that
     * query stops when the activity is destroyed.
     */
    CompositeDisposable disposables;
    /**
     * At most one dialog is tracked at a time: showProgressDialog only builds one while this is
     * null, and dismissProgressDialog resets it to null in its finally block.
     */
    protected ProgressDialog progressDialog = null;
    /**
     * PurchaseRecords from the latest price or product query; loadPricing and queryPurchases clear
     * it at the start, and whether it is empty decides if deliverProducts reports an error and if
     * onPurchasesUpdated launches a purchase.
     */
    private final ArrayList purchases;
    /**
     * Simple name of the concrete subclass, taken at construction and used as the log tag.
     */
    private final String logTag;
    /**
     * Null until initBillingManager first runs and replaced on each later call; loadPricing
     * returns early while it is null.
     */
    private PlayBillingManager billingManager;

    /**
     * Request code for the PIN check screen that showLock opens; onActivityResult treats it like
     * code 456 and finishes the activity unless the result is OK.
     */
    protected int requestCode = 7742;
    /**
     * Product id of the last purchase launched by onPurchasesUpdated; the billing listener builds
     * its failure analytics bundle from it and skips tracking while it is empty.
     */
    private String pendingProductId;
    /**
     * Set when onPlanDetails opens the plans screen and never reset in this class; while true,
     * buildPurchaseBundle reports the source of subscription products as inapp_message.
     */
    private boolean planDetailsShown = false;

    /**
     * Outcome of server verification in verifyPurchases: true after onPurchaseDone or a restore,
     * false after onPurchaseCancelled.
     */
    public interface BooleanCallback {
        void onVerified(boolean verified);
    }

    /**
     * Acknowledges a push notification that opened the activity. AppUtils.handleNotificationClick
     * receives the extras even when they are null; only a bundle that carries google.message_id
     * leads to the server call, which sends eventType opened, that id and the device time zone id.
     * A 200 is only logged and failures are ignored, so the screen never waits on this call.
     */
    protected void handleNotificationAck() {
        // With no intent there are no extras to read, so nothing is sent.
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        AppUtils.handleNotificationClick(bundle);
        if (bundle != null && bundle.containsKey("google.message_id")) {
            Map<String, String> req = new HashMap<>();
            req.put("eventType", "opened");
            req.put("notificationId", bundle.getString("google.message_id"));
            ApiClient.getInstance().getBotApiService().setNotificationAcknowledge(TimeZone.getDefault().getID(), req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() == 200) {
                        Logger.log("NotificationACK", "success");
                    }
                }
            });
        }

    }

    /**
     * Runs before onCreate, so only fields that need no Context are set here; getClass gives the
     * name of the subclass being built.
     */
    public BaseActivity() {
        logTag = getClass().getSimpleName();
        purchases = new ArrayList();
    }


    /**
     * Starts the OTP screen by its fully qualified class name string and clears the task, so back
     * does not return here; the zero transitions skip the animation. Both the redemption success
     * path and the 302 error path call this for mobile_verification.
     */
    public void openOtpActivity() {
        Intent i_otp = new Intent();
        i_otp.setClassName(this, "wysa.app.research.ui.otp_verification.OtpBaseActivity");
        i_otp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i_otp);
        overridePendingTransition(0, 0);
    }

    @Override
    public void showInAppMessage(InAppModel inAppModel) {
        AppUtils.showRatingFeedbackDialog(getSupportFragmentManager(), inAppModel, "INAPP");
    }

    @Override
    public void onInAppMessage(InAppModel response) {
        showInAppDialog(response);
    }

    /**
     * The query string travels in the QUERY extra; the result comes back under request code 2324,
     * which onActivityResult in this class does not act on.
     */
    public void openPrivacyAndTerms(String query) {
        Intent termsIntent = new Intent(this, PrivacyAndTermsActivity.class);
        termsIntent.putExtra("QUERY", query);
        startActivityForResult(termsIntent, 2324);
    }

    /**
     * Empty hook that a subclass may override.
     */
    public void onBillingModel(FragmentManager supportFragmentManager, boolean show, BaseModel model) {
    }

    /**
     * Logs the ask, then requests a ReviewInfo from the Play review API; onRateRequestResult
     * either launches the flow or shows the error message.
     */
    public void requestInAppRating() {
        ChatApplication.logEventName("ASKED_IN_APP_RATING");
        ReviewManager ratingManager = ReviewManagerFactory.create(this);
        ratingManager.requestReviewFlow().addOnCompleteListener(request -> onRateRequestResult(ratingManager, (Task) request));
    }

    /**
     * No-op completion listener for the launched review flow.
     */
    private static void ignoreResult(Task r) {
    }

    /**
     * A failure while launching the review flow shows the shared error message.
     */
    private void onRateError(Exception e) {
        ActivityHelper.showError(this);
    }

    /**
     * Only a successful request launches the flow, and RATE_TIME_OPEN is stored as the current
     * time in DateTime's string form before the flow completes, so it records when the prompt
     * opened. A failed request shows the shared error instead.
     */
    private void onRateRequestResult(ReviewManager rm, Task task) {
        if (task.isSuccessful()) {
            Task fl = rm.launchReviewFlow(this, (ReviewInfo) task.getResult());
            contentPreference.putString(ContentPreference.PreferenceKey.RATE_TIME_OPEN, new DateTime().toString());
            fl.addOnCompleteListener(result -> ignoreResult((Task) result));
            fl.addOnFailureListener(this::onRateError);
            return;
        }
        ActivityHelper.showError(this);
    }

    /**
     * The toggle's tag stores the panel state as closed or opened and flips on each click. Opening
     * hides the collapsed label and fades in the expanded label and the terms text over one
     * second; closing reverses this and sets the terms text to GONE so it leaves the layout. The
     * tag must be set before the first click, which bindSubscriptionTerms does, because getTag
     * returning null would make equals throw.
     */
    private static void toggleTermsPanel(PrivacyTermsBinding binding, View v) {
        if (binding.subscriptionToggle.getTag().equals("closed")) {
            binding.subscriptionToggle.setTag("opened");
            binding.collapsedLabel.setVisibility(View.INVISIBLE);
            AppUtils.fadeOut(binding.collapsedLabel, 1000);
            binding.expandedLabel.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.expandedLabel, 1000);
            binding.termsContent.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.termsContent, 1000);
        } else {
            binding.subscriptionToggle.setTag("closed");
            binding.collapsedLabel.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.collapsedLabel, 1000);
            binding.expandedLabel.setVisibility(View.INVISIBLE);
            AppUtils.fadeOut(binding.expandedLabel, 1000);
            binding.termsContent.setVisibility(View.GONE);
            AppUtils.fadeOut(binding.termsContent, 1000);
        }
    }

    /**
     * Opens the privacy link from string resources in the app's URL dialog.
     */
    private void openPrivacyLink(View v) {
        AppUtils.showUrlDialog(getResources().getString(R.string.privacy_link), getSupportFragmentManager(), true);
    }

    /**
     * Opens the terms link from string resources in the same URL dialog.
     */
    private void openTermsLink(View v) {
        AppUtils.showUrlDialog(getResources().getString(R.string.terms_link), getSupportFragmentManager(), true);
    }

    /**
     * Reads the remote-config flag show_subscription_terms. When it is true, the terms block fades
     * in over 700 ms, starts in the closed state, takes its text from subscription_terms_content
     * and gets listeners for the toggle and both links. When it is false, the block is INVISIBLE,
     * so it still takes up its layout space.
     */
    public void bindSubscriptionTerms(PrivacyTermsBinding binding) {
        Boolean showTerms = FirebaseRemoteConfig.getInstance().getBoolean("show_subscription_terms");
        if ((showTerms).booleanValue()) {
            binding.getRoot().setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.getRoot(), 700);
            binding.subscriptionToggle.setTag("closed");
            binding.termsContent.setText(FirebaseRemoteConfig.getInstance().getString("subscription_terms_content"));
            binding.subscriptionToggle.setOnClickListener(view -> toggleTermsPanel(binding, view));
            binding.privacyLink.setOnClickListener(this::openPrivacyLink);
            binding.termsLink.setOnClickListener(this::openTermsLink);
        } else {
            binding.getRoot().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends an access code to the server with source settings, the stored SID when present and a
     * fixed version number. A user with no chat token has no session yet, so the code is stored
     * under INVITED_REFERRAL and this activity hands over to the splash screen and finishes. The
     * progress dialog shown first is dismissed on each response branch and on network failure.
     */
    public void redeemAccessCode(String code, final AckCallback ackCallback) {
        showProgressDialog(TranslationManager.getTranslation(this, "redeem_code", R.string.redeem_code), (Context) this);
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("source", "settings");
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID))
                json.put("sid", ConfigPreferences.getInstance().getValue(ConfigPreferences.PreferenceKey.SID));
            json.put("version", 881);


            // The chat token decides the path: with it the code is validated now, without it the
            // code is only stored for the splash flow.
            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                ApiClient.getInstance().getBotApiService().validateAccessCode(RequestBodies.toRequestBody(json)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        dismissProgressDialog();
                        Logger.log("EXCEPTION", t.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, final Response response) {

                        // Status codes pick the outcome: 302 may open OTP based on the error body,
                        // 403 shows a server in-app message or an error text, 429 shows the
                        // server's message, 200 applies the returned subscription, and any other
                        // code shows a generic Server Error toast.
                        switch (response.code()) {
                            case 302:
                                dismissProgressDialog();
                                try {
                                    onRedeemError(BaseActivity.this, response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 403:
                                ChatApplication.logEventName("ACCESS_CODE_INVALID");
                                dismissProgressDialog();
                                onRedeemForbidden(BaseActivity.this, response);
                                break;
                            case 429:
                                dismissProgressDialog();
                                onRedeemRateLimited(BaseActivity.this, response);
                                break;
                            case 200:
                                // On success the code becomes the stored referrer code and any
                                // stored invited referral is removed.
                                ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.REFERRER_CODE, code);
                                if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.INVITED_REFERRAL)) {
                                    ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.INVITED_REFERRAL);
                                }
                                ChatApplication.logEventName("ACCESS_CODE_SUCCESS");
                                dismissProgressDialog();
                                // Navigation happens only when SubscriptionManager calls
                                // onPurchaseDone after applying the returned status; if it calls
                                // onPurchaseCancelled, the user stays on the current screen.
                                SubscriptionManager.withListener(new SubscriptionManager.BillingListener() {
                                    @Override
                                    public void onPurchaseDone() {

                                        onRedeemSuccess(BaseActivity.this, response);
                                    }

                                    @Override
                                    public void onPurchaseCancelled() {

                                    }

                                    @Override
                                    public void onPurchasesRestored(List skusList) {

                                    }
                                }).applySubscription((SubscriptionStatus) response.body());

                                // The ack with TRUE does not wait for the listener above; it is
                                // sent as soon as applySubscription returns.
                                if (ackCallback != null) {
                                    ackCallback.onAck(Boolean.TRUE);
                                }
                                // A status that includes a coach also fetches a coach token;
                                // refreshCoachToken does nothing when a token is already stored.
                                if (response.body() != null && ((SubscriptionStatus) response.body()).hasCoach()) {
                                    refreshCoachToken();
                                }
                                break;
                            default:
                                dismissProgressDialog();
                                ChatApplication.logEventName("ACCESS_CODE_FAILED");
                                Toast.makeText(BaseActivity.this, "Server Error!", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            } else {
                dismissProgressDialog();
                ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.INVITED_REFERRAL, code);
                startActivity(new Intent(this, InstantSplash.class));
                finish();
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Makes sure the purchase JSON sent for verification has an orderId field and fills in
     * play-point-redeemed when the JSON has none. Input that does not parse as a JSON object comes
     * back unchanged after its stack trace is printed. Example: an object with only productId
     * gains orderId play-point-redeemed; an object that already has an orderId comes back with the
     * same fields.
     */
    private String addOrderIdToJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("orderId")) {
                object.put("orderId", "play-point-redeemed");
            }
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Chooses the next screen from the redeemed status. A non-empty next screen first clears
     * ONB_COMPLETED and BUILD_SPACE_SEEN, then feed reloads navigation, and referral_result or
     * referral_agreement opens the GP screen with that type for result 7583. Next comes the flavor
     * onboarding_screen_type: mobile_verification opens OTP and stores the flow, and
     * credential_verification opens OtpBaseActivity. After that, a reset flag restarts
     * NavigationActivity in a fresh task. In every other case, including an empty next screen or a
     * null body, only the pending subscription state is cleared.
     */
    private void navigateAfterRedeem(Response response) {
        if (response.body() != null && !TextUtils.isEmpty(((SubscriptionStatus) response.body()).getNextScreen())) {
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.ONB_COMPLETED, false);
            ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.BUILD_SPACE_SEEN, false);
            if ("feed".equals(((SubscriptionStatus) response.body()).getNextScreen())) {
                reloadNavigation();
            } else if ("referral_result".equals(((SubscriptionStatus) response.body()).getNextScreen()) || "referral_agreement".equals(((SubscriptionStatus) response.body()).getNextScreen())) {
                Intent i_gp = new Intent(getApplicationContext(), ActivityGpScreen.class);
                i_gp.putExtra("type", ((SubscriptionStatus) response.body()).getNextScreen());
                startActivityForResult(i_gp, 7583);
            } else if (((SubscriptionStatus) response.body()).getFlavorDetails().get("onboarding_screen_type") != null &&
                    ((SubscriptionStatus) response.body()).getFlavorDetails().get("onboarding_screen_type").equals("mobile_verification")) {
                ChatApplication.logEventName("SSC_REDEEMED");
                openOtpActivity();
                ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED, (String) ((SubscriptionStatus) response.body()).getFlavorDetails().get("onboarding_screen_type"));
            } else if (((SubscriptionStatus) response.body()).getFlavorDetails().get("onboarding_screen_type") != null &&
                    ((SubscriptionStatus) response.body()).getFlavorDetails().get("onboarding_screen_type").equals("credential_verification")) {
                startActivity(new Intent(this, OtpBaseActivity.class));
            } else if (((SubscriptionStatus) response.body()).isResetOnbData()) {
                Intent intent = new Intent(this, NavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("type", ((SubscriptionStatus) response.body()).getNextScreen());
                startActivity(intent);
            } else {
                refreshSubscription();
            }
        } else {
            refreshSubscription();
        }
    }

    /**
     * Static bridge from the anonymous listener to navigateAfterRedeem; it only forwards.
     */
    private static void onRedeemSuccess(BaseActivity self, Response response) {
        self.navigateAfterRedeem(response);
    }

    /**
     * Reads the 302 error body as JSON and opens OTP only when its variant is mobile_verification,
     * storing that variant as OTP_FLOW_TRIGGERED first. An OkHttp body can be read only once, so
     * it is parsed here alone. A body without variant throws JSONException, which redeemAccessCode
     * catches and prints.
     */
    private void routeOtpFromError(Response response) throws JSONException {
        JSONObject errorJson = null;
        try {
            if (response.errorBody() != null) {
                errorJson = new JSONObject(response.errorBody().string());
            }
        } catch (IOException e) {
            Logger.log("IOException ", e.getMessage());
        }

        if (errorJson != null && errorJson.getString("variant").equals("mobile_verification")) {
            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED, (String) errorJson.get("variant"));
            ChatApplication.logEventName("SSC_REDEEMED");
            openOtpActivity();
        }
    }

    /**
     * Static bridge used by the 302 branch; the JSONException is passed up to the caller.
     */
    private static void onRedeemError(BaseActivity self, Response response) throws JSONException {
        self.routeOtpFromError(response);
    }

    /**
     * For a 403, parses the error body as SubscriptionStatus. If it carries an in-app model,
     * InAppManager shows it; otherwise the body is parsed again as ResponseModel and its message
     * is toasted, with the translated invalid_code text when that parse gives null. A missing body
     * shows nothing, and any exception is only logged.
     */
    private void showInAppOrToast(Response response) {
        try {
            ResponseBody responseBody = response.errorBody();
            String str = null;
            if (responseBody != null) {
                str = responseBody.string();
            }
            if (str != null) {
                SubscriptionStatus status = new Gson().fromJson(str, SubscriptionStatus.class);
                if (status != null && status.getInAppModel() != null) {
                    InAppModel model = status.getInAppModel();
                    InAppManager.getInstance().show(model, getSupportFragmentManager());
                } else {
                    ResponseModel model2 = new Gson().fromJson(str, ResponseModel.class);
                    Toast.makeText(this, model2 == null ? TranslationManager.getTranslation(this, "invalid_code", R.string.invalid_code) : model2.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Static bridge used by the 403 branch.
     */
    private static void onRedeemForbidden(BaseActivity self, final Response response) {
        self.showInAppOrToast(response);
    }

    /**
     * For a 429, toasts the server message only when the error body parses to a ResponseModel with
     * a non-empty message; in every other case the user sees nothing.
     */
    private void showErrorToast(Response response) {
        try {
            ResponseModel model = response.errorBody() == null ? null : new Gson().fromJson(response.errorBody().string(), ResponseModel.class);
            if (model != null && !TextUtils.isEmpty(model.getMessage())) {
                Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Static bridge used by the 429 branch.
     */
    private static void onRedeemRateLimited(BaseActivity self, final Response response) {
        self.showErrorToast(response);
    }

    /**
     * Base version only clears SubscriptionManager's pending state; navigateAfterRedeem falls back
     * to it when no special screen applies, and a subclass may extend it.
     */
    protected void refreshSubscription() {
        SubscriptionManager.getInstance().clearPending();
    }

    /**
     * Only logs here; feed redemptions call it, so a subclass that shows navigation can override
     * it to reload.
     */
    protected void reloadNavigation() {
        Logger.logInfo(logTag, "reloadNavigation :");
    }

    /**
     * Reached from the billing listener's onError, so the toast is posted to the UI thread;
     * nothing is shown once the activity is finishing.
     */
    void showPlayServiceError() {
        if (!isFinishing()) {
            runOnUiThread(this::showPlayStoreError);
        }
    }

    /**
     * Replaces the billing manager with a new one whose listener adapts PlayBillingManager events
     * to the given Callback. The previous connection is ended before the new manager is built.
     * Setup, purchase updates and queried purchases reach the callback through runOnUiThread,
     * while errors and purchase failures call it directly.
     */
    public void initBillingManager(final PlayBillingManager.Callback callback) {
        PlayBillingManager manager = this.billingManager;
        if (manager != null) {
            manager.endConnection();
        }
        this.billingManager = new PlayBillingManager(this, new PlayBillingManager.Listener() {
            // Static helper so the UI-thread lambda only passes the list through.
            private static void notifySuccess(PlayBillingManager.Callback callback, List purchases) {
                callback.onSuccess(purchases);
            }

            // Turns queried existing purchases into a JSON array for server verification. Each
            // kept purchase becomes an object with data (its original JSON with an orderId
            // ensured), orderId, signature and pending. The callback runs only when at least one
            // object was added, so a null or empty list, or one that filters down to nothing,
            // reports nothing.
            private void handlePurchases(List activePurchases, PlayBillingManager.Callback callback) {

                if (activePurchases == null || activePurchases.isEmpty()) {
                    return;
                }

                try {
                    JSONArray array = new JSONArray();
                    for (Object rawItem : activePurchases) {
                        Purchase item = (Purchase) rawItem;
                        // pending purchases are skipped
                        if (item.getPurchaseState() == 2) continue;

                        JSONObject json = new JSONObject();
                        json.put("data", withOrderId(BaseActivity.this, item.getOriginalJson()));
                        json.put("orderId", item.getOrderId());
                        json.put("signature", item.getSignature());
                        json.put("pending", item.getPurchaseState() == 2);
                        array.put(json);
                    }

                    if (array.length() > 0) {
                        callback.onPurchasesJson(array);
                    }
                } catch (JSONException e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }

            }


            @Override
            public void onError(int code) {
                callback.onCancelled();
                if (code == 3) {
                    showPlayServiceError();
                }
                Bundle b = new Bundle();
                b.putInt("STATUS_CODE", code);
                ChatApplication.trackEvent(new AnalyticsEvents.Event("PLAY_SERVICE_UNAVAILABLE", b));
            }

            @Override
            public void onConsumeFinished(String s, int result) {
                Logger.log("BILLING", "onConsumeFinished setup");
            }

            @Override
            public void onSetupFinished() {
                Logger.log("BILLING", "Setup Finish");
                BaseActivity.this.runOnUiThread(callback::onSetupFinished);
            }

            @Override
            public void onPurchasesUpdated(final List purchases) {
                runOnUiThread(() -> notifySuccess(callback, purchases));
            }

            @Override
            public void onPurchasesQueried(int result, final List purchases) {
                runOnUiThread(() -> handlePurchases(purchases, callback));
            }

            @Override
            public void onPurchaseFailed(int reason) {

                if (getBillingManager() != null) getBillingManager().endConnection();
                if (1 == reason) {
                    callback.onError(reason);
                } else {
                    callback.onCancelled();
                }
                if (TextUtils.isEmpty(pendingProductId)) return;
                Bundle bundle = buildProductBundle(pendingProductId);
                bundle.putInt("REASON", reason);
                boolean cancelled = 1 == reason;
                ChatApplication.trackEventQuietly(new AnalyticsEvents.Event
                        (cancelled ? "PAYMENT_CANCELLED" : "PAYMENT_FAILED", bundle));
            }
        });
    }

    /**
     * Wraps the file in a FileProvider content URI whose authority is the package name, so a
     * provider with that authority must be declared and must cover the file's folder, such as the
     * cache images folder that saveBitmapToCache writes. The chooser starts from the given
     * context.
     */
    public void shareImage(File file, String body, Context context) {
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Builds a non-cancelable dialog only when none is tracked and the activity is not finishing;
     * a second call while one is open keeps the first dialog and its message. Exceptions from
     * showing the window are logged, not thrown.
     */
    protected void showProgressDialog(String msg, Context context) {
        try {
            if (progressDialog == null && !isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Fetches a coach token only when none is stored, by sending the stored TOKEN to the coach
     * auth endpoint. On 200 the token field of the response map is saved as COACH_TOKEN; any other
     * code or a network failure clears SubscriptionManager's pending state and logs
     * COACH_TOKEN_UPDATE_FAILED.
     */
    protected void refreshCoachToken() {
        if (TextUtils.isEmpty(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN))) {
            Logger.log("DEBUG!", "REFRESHING TOKE");
            JSONObject req = new JSONObject();
            try {
                req.put("token", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));

                ApiClient.getInstance().getCoachService().auth(RequestBodies.toRequestBody(req)).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        SubscriptionManager.getInstance().clearPending();
                        ChatApplication.logEventName("COACH_TOKEN_UPDATE_FAILED");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.code() == 200) {
                            Logger.log("DEBUG!", "REFRESHED");
                            ChatApplication.logEventName("COACH_TOKEN_UPDATE");
                            String token = (String) ((Map) response.body()).get("token");
                            ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, token);
                        } else {
                            SubscriptionManager.getInstance().clearPending();
                            ChatApplication.logEventName("COACH_TOKEN_UPDATE_FAILED");
                        }
                    }
                });
            } catch (JSONException e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        }
    }

    /**
     * Writes the bitmap as PNG to the cache images folder under the given name and returns that
     * file. PNG is lossless, so quality is passed on but does not change the output. Write errors
     * are only logged, so the returned File may not exist.
     */
    public File saveBitmapToCache(Bitmap bitmap, String name, int quality) {

        File dir = new File(getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(dir + "/" + name);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        // File drops the leading slash of the child path, so this points to the same dir/name that
        // was written.
        return new File(dir, String.format("/%s", name));
    }

    /**
     * Applies the stored language to this activity's locale; a missing or empty value keeps the
     * current locale. onCreate calls it, and onNewIntent calls it again.
     */
    protected void applyLanguagePreference() {
        final String language = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LANGUAGE);
        if (!TextUtils.isEmpty(language)) {
            AppUtils.setAppLocale(this, language);
        }
    }

    /**
     * Does nothing when ChatApplication reports the trial is off. Otherwise it fetches feedback
     * content by id and shows the rating dialog under the given source only for a 200 with a
     * titled model. A 200 without a title shows nothing, and other codes are only logged.
     */
    public void fetchFeedbackInApp(String id, final String source) {
        if (!ChatApplication.isTrialOff()) {
            ApiClient.getInstance().getBotApiService().getFeedbackContent(id).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    Logger.log("failed", "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) {

                    if (response.code() == 200 && response.body() != null && ((InAppModel) response.body()).getTitle() != null) {

                        InAppModel inAppModel = (InAppModel) response.body();
                        AppUtils.showRatingFeedbackDialog(getSupportFragmentManager(), inAppModel, source);

                    } else if (200 != response.code()) {
                        Logger.log("failed", "onFailure: ");
                    }
                }
            });
        }
    }

    /**
     * Precondition: data.getQuery() must be non-null, which handleDeepLink checks before calling.
     * The whole query is stored, then each known parameter found in it. Example: a query
     * referrer=x&code=ABC stores REFERRER x and REFERRER_CODE ABC, then redeems ABC right away,
     * with no ack callback, only if a chat token exists.
     */
    protected void saveReferrerParams(Uri data) {
        ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.REFERRER_QUERY, data.getQuery());
        if (data.getQuery().contains("referrer")) {
            ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.REFERRER, data.getQueryParameter("referrer"));
        }
        if (data.getQuery().contains("channel")) {
            ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.CHANNEL, data.getQueryParameter("channel"));
        }
        if (data.getQuery().contains("sid")) {
            ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.SID, data.getQueryParameter("sid"));
        }

        if (data.getQuery().contains("code")) {
            ConfigPreferences.getInstance().put(ConfigPreferences.PreferenceKey.REFERRER_CODE, data.getQueryParameter("code"));
            if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                redeemAccessCode(data.getQueryParameter("code"), null);
            }
        }
    }

    /**
     * Sends the purchase JSON to the server through SubscriptionManager and reports the outcome
     * through BooleanCallback. For a null or empty array nothing happens and the callback is never
     * called. The progress dialog shown here is not dismissed in this method; finishWithSource in
     * onInAppButtonClicked dismisses it.
     */
    public void verifyPurchases(JSONArray purchases, BooleanCallback callback, final Context context) {
        if (purchases != null && purchases.length() > 0) {
            showProgressDialog(getString(R.string.verifying), context);
            SubscriptionManager.withListener(new SubscriptionManager.BillingListener() {

                @Override
                public void onPurchaseDone() {
                    callback.onVerified(true);
                }

                @Override
                public void onPurchaseCancelled() {
                    callback.onVerified(false);
                }

                @Override
                public void onPurchasesRestored(List skusList) {
                    // Restored SKUs are consumed through the current billing manager with results
                    // ignored; without a manager they are skipped.
                    for (String sku : (List<String>) skusList) {
                        if (BaseActivity.this.getBillingManager() != null) {
                            BaseActivity.this.getBillingManager().consumePurchase(sku, (result, s) -> ignoreBillingResult((BillingResult) result, s));
                        }
                    }
                    // This is the listener's own onPurchaseDone, so a restore reports true.
                    onPurchaseDone();
                }
            }).verify(purchases);
        }
    }

    /**
     * No-op consume callback.
     */
    private static void ignoreBillingResult(BillingResult result, String s) {
    }

    /**
     * Starts a Play purchase for one product: it tracks PAYMENT_ASKED, creates a fresh billing
     * manager and waits for setup. Then it queries the product's details with launchBilling true,
     * which launches the purchase flow. Purchase results arrive in onSuccess and become the
     * verification JSON array. If no usable details come back, callback.onCancelled runs.
     */
    public void startPurchase(final String productId, final String productType, final PurchaseCallback callback, final String source) {
        final QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductType(productType)
                .setProductId(productId)
                .build();
        ChatApplication.trackEventQuietly(new AnalyticsEvents.Event("PAYMENT_ASKED", buildPurchaseBundle(source, productId)));
        initBillingManager(new PlayBillingManager.Callback() {

            @Override
            public void onSetupFinished() {
                // runWhenReady defers the product query until the billing connection can take it.
                billingManager.runWhenReady(() -> retryPurchase(callback, product));
            }

            private void retryPurchase(final PurchaseCallback callback, QueryProductDetailsParams.Product product) {
                // An empty details result ends in callback.onCancelled through the Runnable handed
                // to queryPurchases.
                queryPurchases(callback::onCancelled, true, List.of(product));
            }

            @Override
            public void onPurchasesJson(JSONArray purchases) {

            }

            @Override
            public void onSuccess(List purchases) {
                if (purchases == null || purchases.isEmpty()) {
                    return;
                }
                try {
                    JSONArray array = new JSONArray();
                    // Example: a product id such as tool_pack is tracked under TOOL_PAYMENT_
                    // events, and any id without tool under COACH_PAYMENT_ events.
                    final boolean coach = !productId.contains("tool");
                    for (Object item : purchases) {
                        Purchase purchase = (Purchase) item;
                        if (purchase.getPurchaseState() == 2) {
                            ChatApplication.trackEventQuietly(new AnalyticsEvents.Event((coach ? "COACH_PAYMENT_PENDING" : "TOOL_PAYMENT_PENDING"), buildPurchaseBundle(source, productId)));
                            Toast.makeText(BaseActivity.this, "Pending Transaction", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject object = new JSONObject();
                            object.put("data", withOrderId(BaseActivity.this, purchase.getOriginalJson()));
                            object.put("orderId", purchase.getOrderId());
                            object.put("signature", purchase.getSignature());
                            object.put("pending", purchase.getPurchaseState() == 2);
                            array.put(object);
                        }
                    }
                    ChatApplication.trackEventQuietly(new AnalyticsEvents.Event((coach ? "COACH_PAYMENT_SUCCEEDED" : "TOOL_PAYMENT_SUCCEEDED"), buildPurchaseBundle(source, productId)));
                    ChatApplication.trackEventQuietly(new AnalyticsEvents.Event("PAYMENT_SUCCEEDED", buildPurchaseBundle(source, productId)));
                    callback.onSuccess(array);
                } catch (JSONException e) {
                    Logger.log("EXCEPTION", e.getMessage());
                    ChatApplication.logEvent("IN_APP_ERROR", new Gson().toJson(purchases) + ".. Code : ",
                            "IN_APP_ERROR");
                    ChatApplication.trackEventQuietly(new AnalyticsEvents.Event("PAYMENT_FAILED", buildPurchaseBundle(source, productId)));
                }
            }

            @Override
            public void onError(int reason) {
                callback.onFailure();
            }

            @Override
            public void onCancelled() {
                ChatApplication.trackEventQuietly(new AnalyticsEvents.Event("PAYMENT_CANCELLED", buildPurchaseBundle(source, productId)));
                Toast.makeText(BaseActivity.this, R.string.payment_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Started without a request code, so its result never reaches onActivityResult.
     */
    protected void openPinScreen() {
        startActivity(new Intent(this, PinActivity.class));
    }

    public PlayBillingManager getBillingManager() {
        return this.billingManager;
    }

    /**
     * Builds the analytics bundle from details stored in purchasesById: subscriptions use the
     * currency of the first pricing phase of the first offer, and one-time products use their
     * offer's currency. An unknown id, a null entry or details with neither offer type give an
     * empty bundle.
     */
    Bundle buildProductBundle(String productId) {
        if (purchasesById.containsKey(productId)) {
            ProductDetails details = (ProductDetails) purchasesById.get(productId);
            if (details == null) return new Bundle();
            if (details.getSubscriptionOfferDetails() != null) {
                ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) details.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0);
                return AnalyticsEvents.Event.buildPurchaseBundle(productId, details.getProductType(), phase.getPriceCurrencyCode());
            }
            if (details.getOneTimePurchaseOfferDetails() != null) {
                return AnalyticsEvents.Event.buildPurchaseBundle(productId, details.getProductType(), details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            }
        }
        return new Bundle();
    }

    /**
     * Same lookup as buildProductBundle, but it also records the purchase source; for
     * subscriptions the source becomes inapp_message once onPlanDetails has run.
     */
    public Bundle buildPurchaseBundle(String source, String productId) {
        String newSource = planDetailsShown ? "inapp_message" : source;
        if (purchasesById.containsKey(productId)) {
            ProductDetails details = (ProductDetails) purchasesById.get(productId);
            if (details == null) return new Bundle();
            if (details.getSubscriptionOfferDetails() != null) {
                ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) details.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0);
                return AnalyticsEvents.Event.buildPurchaseDetailsBundle(details.getProductType(), phase.getPriceCurrencyCode(), newSource, productId);
            }
            if (details.getOneTimePurchaseOfferDetails() != null) {
                return AnalyticsEvents.Event.buildPurchaseDetailsBundle(details.getProductType(), details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), source, productId);
            }
        }
        return new Bundle();
    }

    /**
     * The toast uses the application context, and exceptions from showing it are logged.
     */
    private void showPlayStoreError() {
        try {
            Toast.makeText(getApplicationContext(), "Could not connect to Google Play",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Empty hook that a subclass may override.
     */
    public void onPendingIntent(Intent intent) {
    }

    @Override
    public void onInAppButtonClicked(InAppModel.Button button) {
        Logger.log(logTag, "inAppButtonClicked: ");
        if (!TextUtils.isEmpty(button.getProductId()) && !TextUtils.isEmpty(button.getProductType())) {
            startPurchase(button.getProductId(), button.getProductType(), new PurchaseCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(JSONArray purchases) {
                    verifyPurchases(purchases, verified -> finishWithSource(button, verified),
                            BaseActivity.this);
                }

                // Once verification reports, verified or not, the billing connection ends, the
                // dialog is dismissed and this activity finishes without animation.
                private void finishWithSource(InAppModel.Button button, boolean verified) {
                    getBillingManager().endConnection();
                    dismissProgressDialog();
                    if (verified && !TextUtils.isEmpty(button.getmSource())) {
                        switch (button.getmSource()) {
                            case "coach":
                                Intent i = new Intent(BaseActivity.this, NavigationActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("coach", "open");
                                startActivity(i);
                                break;
                            case "TOOLKIT_TAB":
                                Intent i_tool = new Intent(BaseActivity.this, NavigationActivity.class);
                                i_tool.putExtra("index", 2);
                                i_tool.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i_tool);
                                finish();
                                break;
                        }
                    }
                    finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onCancelled() {
                    if (getBillingManager() != null) getBillingManager().endConnection();
                }
            }, "TAG");
        } else if (button.getAction().equals("open_uri")) {
            AppUtils.openDeepLink(this, button.getUri());
        }
    }

    @Override
    public void onInAppResult(boolean b, InAppModel inAppModel) {

    }

    /**
     * Loads display prices for the given products. A product becomes a Play query of type subs
     * when its item type is subs and inapp otherwise, and in that second case its own item type is
     * set to inapp. Cached details go out through onCached first only when no base product is
     * involved and the cache covers every product. The live query always runs afterwards, and its
     * result arrives through onSuccess or onError. With no billing manager yet it returns at once
     * and calls nothing.
     */
    public void loadPricing(List products, StringCallback callback) {
        Logger.log("BillingManager", "getPricing");
        purchases.clear();
        if (this.billingManager == null) return;
        List subProducts = new ArrayList();
        List inAppProducts = new ArrayList();
        boolean hasBaseProduct = false;
        for (Product product : (List<Product>) products) {
            final String type;
            if (!TextUtils.isEmpty(product.getItemType()) && product.getItemType().equals("subs")) {
                type = "subs";
            } else {
                type = "inapp";
                product.setItemType("inapp");
            }
            if (!TextUtils.isEmpty(product.getProductId())) {
                final QueryProductDetailsParams.Product newProduct = QueryProductDetailsParams.Product.newBuilder().setProductType(type).setProductId(product.getProductId()).build();
                if (type.equals("subs")) {
                    subProducts.add(newProduct);
                } else {
                    inAppProducts.add(newProduct);
                }
            }
            // A base product id is queried too, with the same type, and placed at the front of its
            // list. Example: A (subs, base B) and C (no type) give subProducts [B, A] and
            // inAppProducts [C].
            if (!TextUtils.isEmpty(product.getBaseProductId())) {
                final QueryProductDetailsParams.Product baseProduct = QueryProductDetailsParams.Product.newBuilder().setProductType(type).setProductId(product.getBaseProductId()).build();
                if (type.equals("subs")) {
                    subProducts.add(0, baseProduct);
                } else {
                    inAppProducts.add(0, baseProduct);
                }
                hasBaseProduct = true;
            }
        }
        List productDetailsList = ProductBillingRepository.getInstance().resolveCached(products);
        // serve cached prices right away when every product is already known
        if (!hasBaseProduct && productDetailsList.size() > 0 && products.size() == productDetailsList.size()) {
            runOnUiThread(() -> notifyCallbackSuccess(callback, productDetailsList));
        }
        // With no scheduler set, queryProducts runs on the calling thread and results come back on
        // whatever thread the billing callback uses; onProductsLoaded moves delivery to the UI
        // thread.
        Disposable disposable = Observable.create(emitter -> queryProducts(subProducts, inAppProducts, emitter))
                .subscribe(list -> onProductsLoaded(callback, (List) list),
                        throwable -> onPricingError((Throwable) throwable));
        this.disposables.add(disposable);
    }

    /**
     * Errors are only logged; the callback gets neither onSuccess nor onError.
     */
    private void onPricingError(Throwable throwable) {
        Logger.log(this.logTag, "getPricing: exception on fetching prices ");
    }

    private static void notifyCallbackSuccess(StringCallback callback, List list) {
        callback.onCached(list);
    }

    /**
     * Only the first offer of a subscription is read, and its highest-priced phase supplies the
     * shown price, period and currency. Example: phases at 0 and 9,990,000 micros select the
     * 9,990,000 phase. One-time products use their single offer with an empty period and display
     * price. Each result goes into purchasesById, purchases and the ProductBillingRepository cache
     * before the list is delivered on the UI thread; a null list reports a fatal error.
     */
    private void onProductsLoaded(StringCallback callback, List productDetailsList) {
        if (isFinishing()) return;
        if (productDetailsList != null) {
            List productList = new ArrayList();
            for (ProductDetails details : (List<ProductDetails>) productDetailsList) {
                if (details.getSubscriptionOfferDetails() != null) {
                    StringCallback.ProductDetails productDetails;
                    ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails) details.getSubscriptionOfferDetails().get(0);
                    List pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                    ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) pricingPhases.get(0);
                    // pick the phase with the highest price
                    ProductDetails.PricingPhase selected = phase;
                    long maxPrice = Long.MIN_VALUE;
                    for (ProductDetails.PricingPhase current : (List<ProductDetails.PricingPhase>) pricingPhases) {
                        if (current.getPriceAmountMicros() > maxPrice) {
                            maxPrice = current.getPriceAmountMicros();
                            selected = current;
                        }
                    }
                    String str = details.getProductId();
                    BaseActivity.purchasesById.put(str, details);
                    purchases.add(new PurchaseRecord(details.getProductId(), details.getTitle(), selected.getFormattedPrice(), details.getDescription(), details.getProductType(), details));
                    productDetails = new StringCallback.ProductDetails();
                    // The setters follow what each minified getter returns (Billing's getters
                    // in name order: a period, b formatted price, c micros, d currency).
                    productDetails.setCurrencyCode(selected.getPriceCurrencyCode());
                    productDetails.setFormattedPrice(selected.getFormattedPrice());
                    productDetails.setPriceMicros(selected.getPriceAmountMicros());
                    productDetails.setBillingPeriod(selected.getBillingPeriod());
                    productDetails.setDisplayPrice(selected.getFormattedPrice());
                    productDetails.setProductId(details.getProductId());
                    productDetails.setProductType(details.getProductType());
                    // Only an offer whose id equals "introprice" (case ignored) gets an intro
                    // price, and that price is taken from the first phase, not the selected one.
                    if ("introprice".equalsIgnoreCase(offer.getOfferId())) {
                        productDetails.setIntroPrice(phase.getFormattedPrice());
                    }
                    productList.add(productDetails);
                    ProductBillingRepository.getInstance().cache(productDetails);
                } else if (details.getOneTimePurchaseOfferDetails() != null) {
                    StringCallback.ProductDetails productDetails2;
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = details.getOneTimePurchaseOfferDetails();
                    String str2 = details.getProductId();
                    BaseActivity.purchasesById.put(str2, details);
                    purchases.add(new PurchaseRecord(details.getProductId(), details.getTitle(), oneTimePurchaseOfferDetails.getFormattedPrice(), details.getDescription(), details.getProductType(), details));
                    productDetails2 = new StringCallback.ProductDetails();
                    productDetails2.setCurrencyCode(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                    productDetails2.setFormattedPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                    productDetails2.setPriceMicros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    productDetails2.setBillingPeriod("");
                    productDetails2.setDisplayPrice("");
                    productDetails2.setProductId(details.getProductId());
                    productDetails2.setProductType(details.getProductType());
                    productList.add(productDetails2);
                    ProductBillingRepository.getInstance().cache(productDetails2);
                }
            }
            runOnUiThread(() -> deliverProducts(callback, productList));
        } else {
            runOnUiThread(() -> reportFatalError(callback));
        }
    }

    /**
     * Static helper so the UI-thread lambda only passes the callback.
     */
    private static void reportFatalError(StringCallback callback) {
        callback.onError("Fatal error during the API action");
    }

    /**
     * Emits the single query's list and completes; the BillingResult is not checked, so the
     * emitted list is whatever the billing manager passed.
     */
    private static void emitList(ObservableEmitter emitter, BillingResult r, List list) {
        if (emitter != null) {
            emitter.onNext(list);
            emitter.onComplete();
        }
    }

    /**
     * Second stage of a mixed query: subscription details first, then in-app details, in one
     * emission; addAll needs both lists to be non-null.
     */
    private static void emitMergedList(List subDetails, ObservableEmitter emitter, BillingResult r, List inAppDetails) {
        List all = new ArrayList();
        all.addAll(subDetails);
        all.addAll(inAppDetails);
        if (emitter != null) {
            emitter.onNext(all);
            emitter.onComplete();
        }
    }

    /**
     * Starts the in-app query only after the subscription query has answered, so a single emission
     * covers both.
     */
    private void queryMergedProducts(List inAppProducts, ObservableEmitter emitter, BillingResult r, List subDetails) {
        this.billingManager.queryDetails(inAppProducts, (result, details) -> emitMergedList(subDetails, emitter, (BillingResult) result, details));
    }

    /**
     * Chooses one query or two chained ones. Example: two subs and one inapp product run the subs
     * query, then the inapp query, and emit three details; with only inapp products a single inapp
     * query runs; with both lists empty the empty in-app list is queried.
     */
    private void queryProducts(List subProducts, List inAppProducts, ObservableEmitter emitter) {
        if (!subProducts.isEmpty() && !inAppProducts.isEmpty()) {
            this.billingManager.queryDetails(subProducts, (result, details) -> queryMergedProducts(inAppProducts, emitter, (BillingResult) result, details));
        } else {
            this.billingManager.queryDetails(subProducts.isEmpty() ? inAppProducts : subProducts, (result, details) -> emitList(emitter, (BillingResult) result, details));
        }
    }

    /**
     * Success depends on purchases, not on the delivered list; onProductsLoaded adds a record for
     * each details item that has an offer, so purchases is empty only when none had one.
     */
    private void deliverProducts(StringCallback callback, List list) {
        if (this.purchases.size() == 0) {
            callback.onError("Product not found");
        } else {
            callback.onSuccess(list);
        }
    }

    /**
     * The first path segment, when present, takes the place of the host as the link key, so a link
     * whose host is referrer and one whose first path segment is referrer both match. Only
     * referrer links with a query are handled: their parameters are saved, and a user without a
     * chat token is sent to the splash screen in a new task.
     */
    protected void handleDeepLink(Uri data) {
        if (data != null) {
            String deepLinkedData;

            Logger.log(logTag, "handleDeepLinkedData: " + data);
            deepLinkedData = data.getHost();
            final List<String> params = data.getPathSegments();
            if (params.size() > 0 && params.get(0) != null) {
                deepLinkedData = params.get(0);
            }
            if (deepLinkedData != null && deepLinkedData.equalsIgnoreCase("referrer") && data.getQuery() != null) {
                saveReferrerParams(data);
                if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
                    Intent i_home = new Intent(this, InstantSplash.class);
                    i_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i_home);
                }
            }
        }
    }

    /**
     * Static bridge so the billing listener and purchase callback can reach addOrderIdToJson.
     */
    private static String withOrderId(BaseActivity baseActivity, String b) {

        return baseActivity.addOrderIdToJson(b);
    }

    /**
     * Converts the untyped map to PlanDetailsModel through a Gson JSON tree, then opens
     * ConversionPlans with a slide-up animation for result 3432. planDetailsShown is set first, so
     * subscription purchases tracked afterwards report inapp_message as their source.
     */
    @Override
    public void onPlanDetails(Map map) {
        planDetailsShown = true;
        Gson gson = new Gson();
        PlanDetailsModel planDetailsModel = gson.fromJson(gson.toJsonTree(map), PlanDetailsModel.class);
        Intent intent = new Intent(this, ConversionPlans.class);
        intent.putExtra("SCREEN_CONFIG", planDetailsModel);
        intent.putExtra("source", "chat");
        startActivityForResult(intent, 3432);
        overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 || requestCode == this.requestCode) {
            if (resultCode == -1) {
                Logger.log("Unlocked", "device");
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentPreference = ContentPreference.create(getApplicationContext());
        disposables = new CompositeDisposable();
        applyLanguagePreference();
    }

    @Override
    protected void onDestroy() {
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationAck();
        Uri data = intent.getData();
        handleDeepLink(data);
        setIntent(new Intent());
        applyLanguagePreference();

    }

    /**
     * Adds the bottom sheet only while the fragment manager exists and the activity is neither
     * finishing nor destroyed; isDestroyed needs API 17, which is why the version check is there.
     */
    private void showInAppDialog(InAppModel activityResponse) {
        FragmentManager fm = getSupportFragmentManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fm != null && !isFinishing() && !isDestroyed()) {
                BottomSheetDialog bsd = new BottomSheetDialog(activityResponse);
                fm.beginTransaction().add(bsd, "bottom_sheet_dialog").commit();
            }
        }
    }

    /**
     * Clears purchases and queries details for the given products; onPurchasesUpdated then runs
     * callback when nothing usable came back, launches the purchase when launchBilling is true, or
     * starts the manager's general flow otherwise. A billing manager must exist, which
     * startPurchase makes sure of.
     */
    public void queryPurchases(Runnable callback, boolean launchBilling, List availableProductList) {
        this.purchases.clear();
        this.billingManager.queryDetails(availableProductList, (result, detailsList) -> onPurchasesUpdated(callback, launchBilling, (BillingResult) result, detailsList));
    }

    /**
     * Builds PurchaseRecords with the same highest-priced-phase choice as onProductsLoaded,
     * reading only the first offer of each subscription. Results that arrive after the activity
     * starts finishing are dropped.
     */
    private void onPurchasesUpdated(Runnable callback, boolean launchBilling, BillingResult result, List productDetailsList) {
        if (isFinishing()) return;
        // Only a response code of 0 goes on. Any other result is logged, the billing connection is dropped
        // and the callback is not run.
        if (result.getResponseCode() == 0) {
            for (Object item : productDetailsList) {
                final ProductDetails details = (ProductDetails) item;
                if (details.getSubscriptionOfferDetails() != null) {
                    ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails) details.getSubscriptionOfferDetails().get(0);
                    List pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                    ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) pricingPhases.get(0);
                    ProductDetails.PricingPhase selected = phase;
                    long maxPrice = Long.MIN_VALUE;
                    for (ProductDetails.PricingPhase current : (List<ProductDetails.PricingPhase>) pricingPhases) {
                        if (current.getPriceAmountMicros() > maxPrice) {
                            maxPrice = current.getPriceAmountMicros();
                            selected = current;
                        }
                    }
                    BaseActivity.this.purchases.add(new PurchaseRecord(details.getProductId(), details.getTitle(), selected.getFormattedPrice(), details.getDescription(), details.getProductType(), details));
                } else if (details.getOneTimePurchaseOfferDetails() != null) {
                    BaseActivity.this.purchases.add(new PurchaseRecord(details.getProductId(), details.getTitle(), details.getOneTimePurchaseOfferDetails().getFormattedPrice(), details.getDescription(), details.getProductType(), details));
                }
            }

            // An empty list here means no returned details had a subscription or one-time offer;
            // in startPurchase this runnable is the purchase callback's onCancelled.
            if (BaseActivity.this.purchases.isEmpty()) {
                callback.run();
            } else if (launchBilling) {
                // When launching, the first returned product is stored in purchasesById and as
                // pendingProductId, so failure analytics and purchase bundles can find its
                // currency, and the purchase starts for the first record's id.
                final ProductDetails details = (ProductDetails) productDetailsList.get(0);
                BaseActivity.purchasesById.put(details.getProductId(), details);
                this.pendingProductId = details.getProductId();
                this.billingManager.launchPurchase(((PurchaseRecord) BaseActivity.this.purchases.get(0)).getProductId(), 0);
            } else {
                this.billingManager.startFlow();
            }
        } else {
            ChatApplication.logEvent("BILLING_MANAGER_FAILED", "Code = " + result, "ERROR");
            getBillingManager().endConnection();
        }
    }

    @Override
    public void onPurchaseDone() {
    }

    @Override
    public void onPurchaseCancelled() {
    }

    @Override
    public void onPurchasesRestored(List skusList) {
        for (String sku : (List<String>) skusList) {
            getBillingManager().consumePurchase(sku, (result, s) -> ignoreBillingResult((BillingResult) result, s));
        }
        onPurchaseDone();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Can be called with no dialog open. The finally block resets the field even if dismiss
     * throws, for example when the window is already gone, so the next showProgressDialog builds a
     * new dialog.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        } finally {
            progressDialog = null;
        }
    }

    /**
     * onSuccess gets the verification JSON array built from a purchase update, onFailure follows a
     * purchase failure with reason 1, and onCancelled runs when the product query returns nothing
     * usable.
     */
    public interface PurchaseCallback {

        void onSuccess(JSONArray purchases);

        void onFailure();

        void onCancelled();
    }

    // Registered while started: ChatApplication posts AppLockEvent when a BaseActivity resumes.
    // Subclasses that register themselves check isRegistered first.
    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // After unregistering, lock events posted while the activity is in the background are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Subscribe
    public void showLock(AppLockEvent event) {
        if (AppUtils.hasLockPin()) {
            Intent intent = new Intent(this, ApplicationPinScreen.class);
            intent.putExtra("REQUEST", "CHECK");
            startActivityForResult(intent, requestCode);
            ChatApplication.logEventName("SCREEN_LOCK_SHOWED");

        } else if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE) && Build.VERSION.SDK_INT >= 21) {
            openPinScreen();
        }
    }

}
