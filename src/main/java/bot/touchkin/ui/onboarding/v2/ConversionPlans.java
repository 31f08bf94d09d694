/*
 * Shows paid plans to the user and drives their purchase, either as one single pack or as a sorted
 * list of several packs. onCreate picks one of three paths from the intent extras. A preselected
 * plan with packs goes straight to showMultiPlan. A "tool_pack" or "SCREEN_CONFIG" plan goes to
 * showPlan. Anything else fetches options through PurchaseOptionsViewModel in loadPlan, and
 * onPlansLoaded then routes to showPlan or showMultiPlan by the number of purchase options. Both
 * display paths open a billing connection to fetch store prices before revealing views on
 * staggered Handler delays. Purchases run through startPurchase and verifyPurchases, or through a
 * Custom Tab for external-URI call-to-actions, and the exit route depends on the source extra.
 */
package bot.touchkin.ui.onboarding.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CardsAdapter;
import app.adapters.DefaultListener;
import databinding.ActivityConversionPlansBinding;
import databinding.BulletPointsBinding;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.billing.Product;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.ScratchCardModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.PurchaseOptionsViewModel;
import bot.touchkin.ui.offers.ScratchCardActivity;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.toolkit.ScreenDismissFragment;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ExpandableLayout;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.touchkin.utils.PriceFormatter;
import bot.touchkin.utils.StringCallback;

import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PlayBillingManager;

import org.json.JSONArray;

import base.BaseActivity;

import viewholder.ExpandableCardViewHolder;

/**
 * Acts as the CardsAdapter listener so single-pack card taps reach onPurchase. It also acts as the
 * AckCallback that PlanAdapter and the multi-plan list use to hand over button actions through
 * onAck.
 */
public class ConversionPlans extends OnboardingBaseActivity implements CardsAdapter.CardsAdapterListener, AckCallback {

    /**
     * Used as the Lottie failure listener in playScratchCardOnce; a failed animation load is
     * swallowed and nothing plays.
     */
    private static void ignoreError(Throwable ignore) {
    }

    private ActivityConversionPlansBinding binding;

    private PurchaseOptionsViewModel viewModel;
    private PlanAdapter planAdapter;
    private PlanDetailsModel planDetails;
    /**
     * Comes from the remote-config key "coach_payment_mode" unless the intent carries the same
     * key. It is passed to the view model fetch and reused when an error is shown.
     */
    private String paymentMode;
    /**
     * Set to true when loadPlan finds no network. While it is true, showConnectError keeps
     * offering a retry and never gives up, whatever retryCount is.
     */
    private boolean offlineMode;
    /**
     * Held so that onPlansLoaded can remove its observers after the first delivered value. Without
     * this, later emissions would render the plan again.
     */
    private LiveData purchaseData;
    /**
     * Shown as a toast on the first back press when the screen was opened from onboarding; the
     * second press then exits.
     */
    private String backPressText;
    // Last time openNavigationDebounced() ran; calls within one second are ignored.
    private long lastClickMs = 0L;
    /**
     * True only when the "source" extra is "onboarding". It enables the two-press back behaviour
     * in onBackPressed.
     */
    private boolean fromOnboarding;
    boolean scratchPlayed;
    /**
     * Packs for the multi-plan list. It is replaced by the plan's own purchase-options list in
     * showMultiPlan, sorted in place by period, and handed to PlanAdapter by reference.
     */
    private ArrayList coachPacks = new ArrayList<>();
    /**
     * Maps a product id to its billing ProductDetails. Only sortAndLoadPacks fills it. PlanAdapter
     * gets the same map instance and reads prices from it on every bind.
     */
    private final Map productDetails = new HashMap<>();
    private Snackbar snackbar3;
    /**
     * Set by the first back press that shows backPressText, so the next press finishes the screen.
     */
    private boolean exitPending;
    /**
     * Defaults to "coach" and is overwritten by the "source" extra. It decides where closing and a
     * verified purchase lead ("onboarding", "coach", "chat" or anything else).
     */
    private String source = "coach";
    /**
     * Analytics source sent with the open events and with startPurchase. It is forced to
     * "inapp_message" when the plan comes from "SCREEN_CONFIG".
     */
    private String srcOpen = "OTHERS";
    /**
     * Counts consecutive failed plan loads and is reset to 0 when a plan arrives. Once it reaches
     * 5 while online, showConnectError leaves the screen instead of offering another retry.
     */
    private int retryCount = 0;
    /**
     * Set when the "SCREEN_TYPE" extra is "self_help_sell". It suppresses the coach-tab extras
     * that are added after a purchase.
     */
    private boolean selfHelpSell = false;

    /**
     * Ensures ScratchCardActivity is launched at most once, even if showPromoCard runs again for
     * another priced pack.
     */
    private boolean promoShown = false;
    /**
     * Filled from the loaded plan's screen type. When source is "onboarding" and this is
     * non-empty, closing or purchasing hands over to routeScreenDelayed instead of the home
     * screen.
     */
    private String screenType = "";
    /**
     * Read from the "SELL_SCREEN_TYPE" extra. A value of "coach" makes restartAppIfNeeded restart
     * the app after a verified purchase.
     */
    private String sellScreenType = "";
    private CardsAdapter singlePackAdapter;
    /**
     * Kept from the plan so that playScratchCardOnce can load its animation URL once the
     * scratch-card screen returns.
     */
    private ScratchCardModel promoCard;
    /**
     * Makes ScreenDismissFragment appear at most once. Later calls to closeActivity fall through
     * to the normal close routes.
     */
    private boolean dismissShown = false;
    /**
     * Plan taken from the "tool_pack" or "SCREEN_CONFIG" extras. When it carries a screen-dismiss
     * config, both back and close go through closeActivity, which offers the dismiss sheet.
     */
    private PlanDetailsModel dismissPlan;
    /**
     * CoachPack wrappers that showPlan builds for the plan's key points. applyProductInfo rewrites
     * their text through the price template once prices are known.
     */
    List keyPointItems = new ArrayList<>();

    /**
     * Lets the dismiss sheet's pack choice reuse the same purchase path as a card tap.
     */
    private void onPackSelected(BootCampModel.CoachPack coachPack) {
        onPurchase(coachPack);
    }

    /**
     * Gives up after repeated online failures: onboarding goes to the home screen and other
     * sources simply finish. Otherwise it hides the content and shows an indefinite snackbar whose
     * retry action calls onRetryClicked. Example: with offlineMode false and five failed fetches
     * counted by onPlansLoaded, the sixth failure leaves the screen; offline failures always show
     * the snackbar instead.
     */
    private void showConnectError(String errorMessage, boolean isFromBootcamps, boolean isFromUri) {
        if (retryCount >= 5 && !offlineMode) {
            if (source.equals("onboarding")) {
                openHome();
            } else {
                finish();
            }
            return;
        }
        // The root stays hidden until onRetryClicked schedules showRoot, or until onResume makes
        // it visible again.
        binding.rootLayout.setVisibility(View.INVISIBLE);
        snackbar3 = Snackbar
                .make(binding.rootLayout,
                        TranslationManager.getTranslation(this, "error_connect", R.string.error_connect),
                        Snackbar.LENGTH_INDEFINITE)
                .setAction(TranslationManager.getTranslation(this, "retry", R.string.retry), view -> onRetryClicked(isFromUri, errorMessage, isFromBootcamps, view));
        snackbar3.show();
    }

    private void showPromoFromPlan(PlanDetailsModel planDetails) {
        showPromoCard(planDetails);
    }

    /**
     * Marshals the priced single plan onto the UI thread before the promo card and pack views are
     * touched.
     */
    private void showPlanOnUi(PlanDetailsModel planDetails) {
        runOnUiThread(() -> showPromoFromPlan(planDetails));
    }

    /**
     * Does nothing when viewModel is null. When offline it counts a failure and marks offline mode
     * instead of calling the view model, so showConnectError offers a retry rather than leaving.
     */
    private void loadPlan(String paymentMode, boolean isFromUri) {
        if (viewModel != null) {
            if (NetworkChecker.isNetworkConnected(this)) {
                purchaseData = viewModel.fetchPurchaseOptions(source, paymentMode, isFromUri, selfHelpSell);
                // Observed with this activity as lifecycle owner, so no values are delivered after
                // it is destroyed.
                purchaseData.observe(this, data -> onPlansLoaded(paymentMode, isFromUri, (PlanDetailsModel) data));
            } else {
                retryCount += 1;
                offlineMode = true;
                showConnectError(paymentMode, isFromUri, true);
            }
        }
    }

    /**
     * When isFromUri is true it fetches the plan again. Otherwise it sorts the existing packs and
     * queries their prices again without a new fetch.
     */
    private void onRetryClicked(boolean isFromUri, String paymentMode, boolean isFromBootcamps, View view) {
        if (isFromUri) {
            loadPlan(paymentMode, isFromBootcamps);
        } else {
            sortAndLoadPacks();
        }
        ConversionPlans activity = this;
        // The content is faded back in after one second whether or not the retry has produced
        // anything yet.
        new Handler().postDelayed(activity::showRoot, 1000);
    }

    /**
     * Handler for the multi-plan header's right cross. For onboarding with a known screen type it
     * routes onward and finishes; otherwise it goes through closeActivity, which may show the
     * dismiss sheet.
     */
    private void onScreenCloseClicked(View v) {
        if (source.equals("onboarding") && !TextUtils.isEmpty(screenType)) {
            routeScreenDelayed(null, screenType, null);
            finish();
        } else {
            closeActivity(v);
        }
    }

    /**
     * Renders HTML markup from the plan and fades it in; an empty description hides the view
     * entirely. showMultiPlan calls this 1400 ms after the header.
     */
    private void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            binding.multiPlanLayout.descriptionText.setText(Html.fromHtml(description));
            AppUtils.fadeIn(binding.multiPlanLayout.descriptionText, 700);
            binding.multiPlanLayout.descriptionText.setVisibility(View.VISIBLE);
        } else {
            binding.multiPlanLayout.descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as setDescription for the author line, which showMultiPlan calls at 2100 ms.
     */
    private void setAuthor(String author) {
        if (!TextUtils.isEmpty(author)) {
            binding.multiPlanLayout.authorText.setText(Html.fromHtml(author));
            AppUtils.fadeIn(binding.multiPlanLayout.authorText, 700);
            binding.multiPlanLayout.authorText.setVisibility(View.VISIBLE);
        } else {
            binding.multiPlanLayout.authorText.setVisibility(View.GONE);
        }
    }

    /**
     * Plain text rather than HTML; an empty header hides the view. showMultiPlan calls this first,
     * at 700 ms.
     */
    private void setHeader(String header) {
        if (!TextUtils.isEmpty(header)) {
            binding.multiPlanLayout.headerText.setText(header);
            AppUtils.fadeIn(binding.multiPlanLayout.headerText, 700);
            binding.multiPlanLayout.headerText.setVisibility(View.VISIBLE);
        } else {
            binding.multiPlanLayout.headerText.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts coachPacks in place by ascending period, then opens a billing connection. Once setup
     * finishes it asks loadPricing for every pack. A successful result fills productDetails,
     * rebuilds the list on the UI thread and ends the connection; a failure logs the error and
     * shows the connection error.
     */
    private void sortAndLoadPacks() {
        Collections.sort(coachPacks, (pack1, pack2) -> {
            return comparePeriods((BootCampModel.CoachPack) pack1, (BootCampModel.CoachPack) pack2);
        });

        initBillingManager(new PlayBillingManager.Callback() {
            boolean multiAnalyticsSent;

            @Override
            public void onCancelled() {
                Toast.makeText(ConversionPlans.this, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(List skuDetailsList) {
                Logger.log("", "");
            }

            @Override
            public void onPurchasesJson(JSONArray purchases) {
            }

            @Override
            public void onSetupFinished() {
                // The callback below sees either an error, cached details or fresh details. In
                // this path only fresh details (onSuccess) change what is shown.
                loadPricing(coachPacks, new StringCallback() {
                    @Override
                    public void onError(String error) {
                        getBillingManager().endConnection();
                        // An empty error is replaced with "null" so that the logged value and the
                        // toast are never blank.
                        if (TextUtils.isEmpty(error)) {
                            error = "null";
                        }
                        // Joins all pack product ids with dashes and caps the result at 99
                        // characters for the error log. Example: packs "a" and "b" give "-a-b".
                        String errorId = "";
                        for (Object item : coachPacks) {
                            errorId = String.format("%s-%s", errorId, ((Product) item).getProductId());
                        }
                        if (errorId.length() > 99) {
                            errorId = errorId.substring(0, 99);
                        }
                        // Long error text is shortened before logging. Example: a 15-character
                        // message keeps its first 9 characters, while a 10-character one is kept
                        // whole.
                        if (error.length() > 10) {
                            error = error.substring(0, 9);
                        }
                        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", error, errorId);
                        // The remote-config flag "default_price_on_error" only decides whether the
                        // toast appears. The connection error with its retry follows in both
                        // cases.
                        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
                            getBillingManager().endConnection();
                        } else {
                            Toast.makeText(ConversionPlans.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        showConnectError(paymentMode, false, true);
                    }

                    @Override
                    public void onCached(List productDetailsList) {
                    }

                    private void reloadPacks() {
                        setupPackList();
                    }

                    @Override
                    public void onSuccess(List productDetailsList) {
                        // For each pack that has a product id, finds its store product. When the
                        // pack names a base product, copies that base product's price, micros,
                        // currency, billing period and id onto it, so the formatter can show the
                        // base price alongside. Packs without a product id are skipped.
                        for (Object pack : coachPacks) {
                            Product item = (BootCampModel.CoachPack) pack;
                            if (TextUtils.isEmpty(item.getProductId()))
                                continue;
                            for (StringCallback.ProductDetails product : (List<StringCallback.ProductDetails>) productDetailsList) {
                                if (item.getProductId().equals(product.getProductId())) {
                                    StringCallback.ProductDetails baseProduct = null;
                                    if (!TextUtils.isEmpty(item.getBaseProductId())) {
                                        for (StringCallback.ProductDetails addon : (List<StringCallback.ProductDetails>) productDetailsList) {
                                            if (addon.getProductId().equals(item.getBaseProductId())) {
                                                baseProduct = addon;
                                                break;
                                            }
                                        }
                                    }
                                    if (baseProduct != null) {
                                        product.setBasePrice(baseProduct.getPrice());
                                        product.setBasePriceMicros(baseProduct.getPriceMicros());
                                        product.setBaseCurrencyCode(baseProduct.getCurrencyCode());
                                        product.setBaseBillingPeriod(baseProduct.getBillingPeriod());
                                        product.setBaseProductId(baseProduct.getProductId());
                                    }
                                } else {
                                    // Skips storing non-matching entries, so productDetails holds
                                    // only products that some pack asked for.
                                    continue;
                                }
                                // Keyed by product id; a second pack with the same id overwrites
                                // the earlier entry with the same details object.
                                productDetails.put(product.getProductId(), product);
                            }
                        }
                        if (!multiAnalyticsSent) {
                            Bundle params = new Bundle();
                            params.putString("type", "MULTI_PLAN");
                            ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TP_SCREEN_LOADED", params), false);
                        }
                        // The adapter must be built on the UI thread because this callback comes
                        // from the billing client.
                        runOnUiThread(this::reloadPacks);
                        // Each call to sortAndLoadPacks opens its own connection, so it is closed
                        // once the prices are in.
                        getBillingManager().endConnection();
                    }
                });
            }
        });
    }

    /**
     * Single-pack variant of the pricing step. It does not store prices in productDetails.
     * Instead, applyProductInfo writes them into each pack's title and subtitle and into the
     * key-point texts, then runs the given runnable once per matched pack to show the plan. Cached
     * and fresh results both go through applyProductInfo on the UI thread; only the fresh path
     * then ends the connection.
     */
    private void loadProducts(List packs, Runnable runnable) {
        initBillingManager(new PlayBillingManager.Callback() {
            @Override
            public void onCancelled() {
                Toast.makeText(ConversionPlans.this, "failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onSuccess(List skuDetailsList) {
                Logger.log("", "");
            }

            @Override
            public void onPurchasesJson(JSONArray purchases) {
            }

            @Override
            public void onSetupFinished() {
                loadPricing(packs, new StringCallback() {
                    final boolean analyticsSent = false;

                    @Override
                    public void onError(String error) {
                        getBillingManager().endConnection();
                        if (TextUtils.isEmpty(error)) {
                            error = "null";
                        }
                        String errorId = "";
                        for (Object item : packs) {
                            errorId = String.format("%s-%s", errorId, ((Product) item).getProductId());
                        }
                        if (errorId.length() > 99) {
                            errorId = errorId.substring(0, 99);
                        }
                        if (error.length() > 10) {
                            error = error.substring(0, 9);
                        }
                        ChatApplication.logPurchaseError("BILLING_MANAGER_FAILED", error, errorId);
                        if (FirebaseRemoteConfig.getInstance().getBoolean("default_price_on_error")) {
                            getBillingManager().endConnection();
                        } else {
                            Toast.makeText(ConversionPlans.this, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        showConnectError(paymentMode, false, true);
                    }

                    @Override
                    public void onCached(List productDetailsList) {
                        // Cached details are applied right away so the pack can appear before the
                        // fresh query returns.
                        runOnUiThread(() -> applyProductInfo(productDetailsList, packs, runnable));
                    }

                    private void onProductsLoaded(List productDetailsList) {
                        onCached(productDetailsList);
                        getBillingManager().endConnection();
                    }

                    @Override
                    public void onSuccess(List productDetailsList) {
                        runOnUiThread(() -> onProductsLoaded(productDetailsList));
                    }

                    private void applyProductInfo(List productDetailsList, List packs, Runnable runnable) {
                        // With an empty details list nothing is formatted and the runnable never
                        // runs, so showPlanOnUi is not reached and the single pack is not
                        // revealed.
                        if (productDetailsList.size() > 0) {
                            for (BootCampModel.CoachPack item : (List<BootCampModel.CoachPack>) packs) {
                                if (TextUtils.isEmpty(item.getProductId()))
                                    continue;
                                for (StringCallback.ProductDetails product : (List<StringCallback.ProductDetails>) productDetailsList) {
                                    if (item.getProductId().equals(product.getProductId())) {
                                        StringCallback.ProductDetails baseProduct = null;
                                        if (!TextUtils.isEmpty(item.getBaseProductId())) {
                                            for (StringCallback.ProductDetails addon : (List<StringCallback.ProductDetails>) productDetailsList) {
                                                if (addon.getProductId().equals(item.getBaseProductId())) {
                                                    baseProduct = addon;
                                                    break;
                                                }
                                            }
                                        }
                                        if (baseProduct != null) {
                                            product.setBasePrice(baseProduct.getPrice());
                                            product.setBasePriceMicros(baseProduct.getPriceMicros());
                                            product.setBaseCurrencyCode(baseProduct.getCurrencyCode());
                                            product.setBaseBillingPeriod(baseProduct.getBillingPeriod());
                                            product.setBaseProductId(baseProduct.getProductId());
                                        }
                                        // One "SINGLE_PLAN" load event is sent per matched
                                        // product, tagged with its product id.
                                        Bundle params = new Bundle();
                                        params.putString("type", "SINGLE_PLAN");
                                        params.putString("PRODUCT_ID", product.getProductId());
                                        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TP_SCREEN_LOADED", params), true);
                                        // The pack's discount percent is copied onto the product
                                        // before formatting, so the templates below can include
                                        // it.
                                        product.setDiscountPercent(item.getDiscountPercent());
                                        // Replaces the price placeholders in the pack's subtitle
                                        // with this product's price and session count, writing the
                                        // result back onto the pack.
                                        item.setSubtitle(PriceFormatter.formatPriceTemplateFull(item.getSubtitle(), product, item.getNumberOfSessions()));

                                        // Key points use the price and session count of the same
                                        // matched pack, so their template text shows that pack's
                                        // figures.
                                        if (keyPointItems != null) {
                                            for (Object keyPoint : keyPointItems) {
                                                PlanDetailsModel keyPointItem = (BootCampModel.CoachPack) keyPoint;
                                                keyPointItem.setText(PriceFormatter.formatPriceTemplateFull(keyPointItem.getText(), product, item.getNumberOfSessions()));
                                            }
                                        }

                                        item.setTitle(PriceFormatter.formatPriceTemplateFull(item.getTitle(), product, item.getNumberOfSessions()));
                                        // Runs once for every pack whose id matches. With one
                                        // priced pack, as in showPlan's usual case, the plan is
                                        // shown once.
                                        runnable.run();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Ascending comparator on period, so shorter periods come first. Example: periods 1 and 12
     * give -1, so the 1-period pack is listed before the 12-period one.
     */
    private static int comparePeriods(BootCampModel.CoachPack pack, BootCampModel.CoachPack pack1) {
        if (pack.getPeriod() == pack1.getPeriod()) {
            return 0;
        } else {
            if (pack.getPeriod() < pack1.getPeriod()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Builds PlanAdapter over planDetails and coachPacks and routes its extra buttons to onAck.
     * The pack call-to-action goes through the DefaultListener below. The adapter is attached only
     * after a 2000 ms delay, once animatePackList runs. planDetails must already be set, because
     * scheduleCloseReveal reads its cross config.
     */
    private void setupPackList() {
        RecyclerView list = findViewById(R.id.packs_recycler);
        planAdapter = new PlanAdapter(planDetails, coachPacks);
        planAdapter.setButtonListener(this);
        planAdapter.setSettingsListener(new DefaultListener() {
            @Override
            public void showPlanConfirmation(final PlanDetailsModel plan, String eventSource, boolean category, boolean fromOffers) {
                super.showPlanConfirmation(plan, eventSource, category, fromOffers);
                if (plan.getCta() != null && plan.getCta().getPaymentGateWay() != null
                        && plan.getCta().getAction().equals("external_uri")
                        && plan.getCta().getPaymentGateWay().equals("razorpay")) {
                    String paymentUrl = plan.getCta().getValue();
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.intent.setData(Uri.parse(paymentUrl));
                    startActivityForResult(customTabsIntent.intent, 3312);
                } else {
                    startPurchase(plan.getProductId(), plan.getItemType(), new BaseActivity.PurchaseCallback() {
                        @Override
                        public void onSuccess(JSONArray purchases) {
                            // The raw purchases are checked by verifyPurchases, and its boolean
                            // result decides whether the screen moves on.
                            verifyPurchases(purchases, verified -> finishPurchase(verified), ConversionPlans.this);
                        }

                        @Override
                        public void onCancelled() {
                            if (getBillingManager() != null) {
                                getBillingManager().endConnection();
                            }
                        }

                        // Ends the billing connection first. A failed verification leaves the
                        // screen as it is. On success restartAppIfNeeded may restart the app; then
                        // onboarding with a screen type routes onward, "coach" returns RESULT_OK
                        // (with tab_index 1 unless self-help), and any other source clears the
                        // task into NavigationActivity, asking it to open the coach section.
                        private void finishPurchase(boolean verificationResult) {
                            getBillingManager().endConnection();
                            if (verificationResult) {
                                dismissProgressDialog();
                                restartAppIfNeeded(source, sellScreenType);
                                if (!TextUtils.isEmpty(screenType) && source.equals("onboarding")) {
                                    setClearTask(source.equals("onboarding"));
                                    routeScreenDelayed(null, screenType, null);
                                    finish();

                                } else if (source.equals("coach")) {
                                    Intent intent = new Intent();
                                    if (!selfHelpSell && !source.equals("chat")) {
                                        intent.putExtra("tab_index", 1);
                                    }
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    Intent intent2 = new Intent(ConversionPlans.this, NavigationActivity.class);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    if (!selfHelpSell && !source.equals("chat"))
                                        intent2.putExtra("coach", "open");
                                    startActivity(intent2);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            // With no plan details nothing is shown. Otherwise the plan's in-app
                            // message is shown with its first button pointed at this product;
                            // without such a message a payment-dismiss toast is shown.
                            if (planDetails != null) {
                                InAppModel inAppModel = planDetails.getInAppModel();
                                if (inAppModel != null) {
                                    inAppModel.setmSource("coach");
                                    if (inAppModel.getButtons() != null && inAppModel.getButtons().get(0) != null) {
                                        ((InAppModel.Button) inAppModel.getButtons().get(0)).setProductId(plan.getProductId());
                                        ((InAppModel.Button) inAppModel.getButtons().get(0)).setProductType(plan.getProductType());
                                    }
                                    InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
                                } else {
                                    showInAppMessage(planDetails);
                                }
                            }
                        }
                    }, srcOpen);
                }
            }
        });
        // Passes the shared map itself, so the adapter sees the prices that sortAndLoadPacks has
        // just stored.
        planAdapter.setProductMap(productDetails);
        final ConversionPlans activity = this;
        // The two-second delay lets the header, description and author fade in before the list
        // animates.
        new Handler().postDelayed(() -> animatePackList(list), 2000);
        binding.multiPlanLayout.crossButton.setOnClickListener(activity::onCloseClicked);

    }

    /**
     * The layout animation must be set before the adapter, so the first layout of the items plays
     * it. The close button reveal is scheduled 700 ms later.
     */
    private void animatePackList(RecyclerView list) {
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(ConversionPlans.this, R.anim.layout_animation_delayed);
        list.setLayoutAnimation(controller);
        list.setAdapter(planAdapter);
        ConversionPlans activity = this;
        new Handler().postDelayed(activity::scheduleCloseReveal, 700);
    }

    /**
     * When the plan's cross position is "right", the header close appears after the plan's
     * configured delay; otherwise the bottom cross appears after 5000 ms.
     */
    private void scheduleCloseReveal() {
        if (planDetails.getCross() != null && !TextUtils.isEmpty(planDetails.getCross().getPosition()) && planDetails.getCross().getPosition().equals("right")) {
            ConversionPlans activity = this;
            binding.rightCloseButton.postDelayed(activity::revealHeaderClose, planDetails.getCross().getDelay());
        } else {
            ConversionPlans activity = this;
            new Handler().postDelayed(activity::revealCloseButton, 5000);
        }

    }

    private void revealCloseButton() {
        binding.multiPlanLayout.crossButton.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.multiPlanLayout.crossButton, 1000);
    }

    private void revealHeaderClose() {
        binding.multiPlanLayout.rightCrossButton.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.multiPlanLayout.rightCrossButton, 1000);
    }

    /**
     * Shown five seconds after showMultiPlan, with the subscription terms bound into the footer.
     */
    private void showFooter() {
        binding.multiPlanLayout.footerTerms.getRoot().setVisibility(View.VISIBLE);
        bindSubscriptionTerms(binding.multiPlanLayout.footerTerms);
    }

    /**
     * Makes the pack cards visible, then reveals a close control by the same cross-position rule
     * as scheduleCloseReveal, using the single-pack views.
     */
    private void revealSinglePackClose(PlanDetailsModel plan) {
        binding.cardsRecycler.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.cardsRecycler, 700);
        if (plan.getCross() != null && !TextUtils.isEmpty(plan.getCross().getPosition()) && plan.getCross().getPosition().equals("right")) {
            ConversionPlans activity = this;
            binding.rightCloseButton.postDelayed(activity::revealCloseButtonRight, plan.getCross().getDelay());
        } else {
            ConversionPlans activity = this;
            new Handler().postDelayed(activity::revealSkipButton, 5000);
        }
    }

    /**
     * Builds the single-pack card list with this activity as listener, so a card's purchase tap
     * reaches onPurchase. The layout animation is set before the adapter, and the close reveal
     * follows after 700 ms.
     */
    private void showSinglePack(PlanDetailsModel plan) {
        findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
        binding.singlePackContent.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.singlePackContent, 700);
        binding.cardsRecycler.setLayoutManager(new PackLayoutManager(this, this));
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_delayed);
        binding.cardsRecycler.setLayoutAnimation(controller);
        singlePackAdapter = new CardsAdapter(plan, this, false);
        singlePackAdapter.setListener(this);
        binding.cardsRecycler.setAdapter(singlePackAdapter);
        ConversionPlans activity = this;
        new Handler().postDelayed(() -> activity.revealSinglePackClose(plan), 700);
    }

    /**
     * Reveals both the single-pack right close and the header's right cross together.
     */
    private void revealCloseButtonRight() {
        binding.rightCloseButton.setVisibility(View.VISIBLE);
        binding.multiPlanLayout.rightCrossButton.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.rightCloseButton, 1000);
    }

    /**
     * Pack cards occupy positions 0 to packs.size() - 1, and the plan's extra buttons follow in
     * order. Example: 3 packs and 2 buttons give 5 rows, and position 4 binds button index 1.
     */
    private static class PlanAdapter extends RecyclerView.Adapter {

        // View types: plan cards first, then the plan's extra buttons.
        private static final int TYPE_PLAN = 4212;
        private static final int TYPE_BUTTON = 3234;

        private final PlanDetailsModel plan;
        private final List packs;
        /**
         * The activity's productDetails map; the price text for each pack is looked up from it on
         * every bind.
         */
        private Map productMap;

        private boolean showExtra;
        private boolean clicked;

        AckCallback buttonListener;
        private PlanEventListener listener;

        public PlanAdapter(PlanDetailsModel plan, List packs) {
            this.plan = plan;
            this.packs = packs;
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the last pack is a button row, which getItemCount keeps within the
            // plan's button list.
            return position < packs.size() ? TYPE_PLAN : TYPE_BUTTON;
        }

        public void setProductMap(Map updated) {
            productMap = updated;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            if (viewType == TYPE_PLAN) {
                return new ExpandableCardViewHolder(LayoutInflater.from(context).inflate(R.layout.coach_pack_item, parent, false));
            } else {
                View button = LayoutInflater.from(context).inflate(R.layout.button, parent, false);
                return new RecyclerView.ViewHolder(button) {
                };
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            if (getItemViewType(position) == TYPE_PLAN) {
                ExpandableCardViewHolder cardHolder = (ExpandableCardViewHolder) holder;
                BootCampModel.CoachPack pack = (BootCampModel.CoachPack) packs.get(position);
                // The expanded state comes from the pack model, so recycled holders always show
                // the right state.
                if (pack.isExpand()) {
                    cardHolder.expandableLayout.expand();
                } else {
                    cardHolder.expandableLayout.collapse();
                }
                // The pack is stored as the tag so that onPackToggled can tell which pack was
                // opened.
                cardHolder.expandableLayout.setTag(pack);
                cardHolder.expandableLayout.setOnChildToggleListener((expandableLayout, isExpanded) ->
                        onPackToggled(expandableLayout, isExpanded));
                if (pack.getKeyPoints() != null && pack.getKeyPoints().size() > 0) {
                    LinearLayout bulletPoint = cardHolder.itemView.findViewById(R.id.bullet_point_container);
                    // The container is cleared first so that a recycled holder does not pile up
                    // bullets from an earlier pack.
                    bulletPoint.removeAllViews();
                    for (PlanDetailsModel.Item keyPoint : pack.getKeyPoints()) {
                        BulletPointsBinding bulletPointsBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.bullet_points, bulletPoint, false);
                        bulletPointsBinding.setText(keyPoint.getText());
                        bulletPoint.addView(bulletPointsBinding.getRoot());
                    }
                }
                String header = pack.getHeaderText();
                String period = pack.getSubtitle();
                String total = pack.getTitle();

                TextView packButton = cardHolder.itemView.findViewById(R.id.plans_cta);
                // An expanded pack gets the selected background, a filled CTA button and its tag
                // text when present; a collapsed pack hides the tag and uses the unselected
                // styles.
                if (pack.isExpand()) {
                    if (pack.getTags() != null && !TextUtils.isEmpty(pack.getTags().getText())) {
                        cardHolder.tagView.setText(pack.getTags().getText());
                        cardHolder.tagView.setVisibility(View.VISIBLE);
                    } else {
                        cardHolder.tagView.setVisibility(View.INVISIBLE);
                    }
                    cardHolder.expandableLayout.setBackgroundResource(R.drawable.coach_pack_item_background);
                    packButton.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                    packButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    cardHolder.tagView.setVisibility(View.INVISIBLE);
                    cardHolder.expandableLayout.setBackgroundResource(R.drawable.coach_pack_item_background_unselected);
                    packButton.setBackgroundResource(R.drawable.org_selector);
                    packButton.setTextColor(ContextCompat.getColor(context, R.color.org));
                }
                // Prices are filled into the header, total and period templates using the store
                // details for this product. When the map has no entry for the product, only a
                // toast appears and the card's texts are not set in this bind.
                if (productMap != null && productMap.containsKey(pack.getProductId())) {
                    StringCallback.ProductDetails details = (StringCallback.ProductDetails) productMap.get(pack.getProductId());
                    cardHolder.titleView.setText(Html.fromHtml(PriceFormatter.formatPricePerSession(header, details, -1)));
                    if (TextUtils.isEmpty(total)) {
                        cardHolder.priceView.setVisibility(View.INVISIBLE);
                    } else {
                        cardHolder.priceView.setVisibility(View.VISIBLE);
                        cardHolder.priceView.setText(PriceFormatter.formatPricePerSession(total, details, -1));
                    }
                    if (TextUtils.isEmpty(period)) {
                        cardHolder.descriptionView.setVisibility(View.GONE);
                    } else {
                        cardHolder.descriptionView.setText(Html.fromHtml(PriceFormatter.formatPricePerSession(period, details, -1)));
                        // The content description uses the period template without price
                        // formatting.
                        cardHolder.itemView.setContentDescription(Html.fromHtml(period));
                    }
                } else {
                    Toast.makeText(context, R.string.product_not_found, Toast.LENGTH_SHORT).show();
                }
                // The CTA title replaces the button text only when the pack supplies a non-empty
                // one.
                if (pack.getCta() != null && !TextUtils.isEmpty(pack.getCta().getTitle())) {
                    packButton.setText(pack.getCta().getTitle());
                    packButton.setContentDescription(context.getString(R.string.purchase));
                }
                packButton.setTag(pack);
                packButton.setOnClickListener(v -> onPackClicked(v));
            } else {
                // Converts the adapter position to an index into the plan's buttons. Example: with
                // 3 packs, position 3 maps to button 0.
                int position2 = position - packs.size();
                CardsItem.Buttons item = ((CardsItem.Buttons) plan.getButtons().get(position2));
                String text = item.getTitle();
                if (!TextUtils.isEmpty(text)) {
                    TextView buttonView = holder.itemView.findViewById(R.id.item_button_text);
                    holder.itemView.setTag(item);
                    // The row is tagged with its button so that bindButtonLink can read it back
                    // from the holder.
                    AppUtils.setHtmlTextWithLinks(buttonView, text, text2 -> bindButtonLink(holder, buttonView, (String) text2));
                }
            }
        }

        /**
         * When the callback value contains "http" and is not "action", the row's button is turned
         * into an "open_secure_webview" action for that URL and handed straight to the listener.
         * Any other value installs a click listener that forwards the button unchanged.
         */
        private void bindButtonLink(RecyclerView.ViewHolder holder, TextView buttonView, String inputText) {
            CardsItem.Buttons tag = (CardsItem.Buttons) holder.itemView.getTag();
            if (!inputText.equals("action") && !TextUtils.isEmpty(inputText) && inputText.contains(("http"))) {
                if (tag != null) {
                    tag.setNextScreenAction("open_secure_webview");
                    tag.setUri(inputText);
                    if (buttonListener != null) {
                        buttonListener.onAck(tag);
                    }
                }
            } else {
                buttonView.setOnClickListener(view -> onButtonClicked(tag, view));
            }
        }

        /**
         * Only expansions are logged, with the pack's product id and its index in the pack list.
         */
        private void onPackToggled(ExpandableLayout expandableLayout, boolean isExpanded) {
            if (isExpanded) {
                BootCampModel.CoachPack pack = (BootCampModel.CoachPack) expandableLayout.getTag();
                Bundle params = new Bundle();
                params.putString("PRODUCT_ID", pack.getProductId());
                params.putInt("INDEX", packs.indexOf(pack));
                ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TP_SCREEN_PLAN_OPENED", params), true);
            }
        }

        /**
         * Copies the chosen pack's type, id and CTA onto the shared plan object before calling the
         * listener, so the purchase acts on this pack. Empty values leave the plan's earlier
         * values in place.
         */
        private void onPackClicked(View v) {
            clicked = true;
            BootCampModel.CoachPack pack = ((BootCampModel.CoachPack) v.getTag());
            if (!TextUtils.isEmpty(pack.getProductType()))
                plan.setProductType(pack.getProductType());
            if (!TextUtils.isEmpty(pack.getProductId()))
                plan.setProductId(pack.getProductId());
            if (pack.getCta() != null) {
                plan.setCta(pack.getCta());
            }
            if (listener != null) {
                listener.showPlanConfirmation(plan, "TP_SCREEN", showExtra, true);
            }
        }

        private void onButtonClicked(CardsItem.Buttons item, View view) {
            if (buttonListener != null) {
                buttonListener.onAck(item);
            }
        }

        @Override
        public int getItemCount() {
            // A plan without buttons adds no rows beyond the packs.
            int size = plan.getButtons() != null ? plan.getButtons().size() : 0;
            return packs.size() + size;
        }

        public void setButtonListener(AckCallback buttonListener) {
            this.buttonListener = buttonListener;
        }

        public void setSettingsListener(PlanEventListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Reveals the bottom close control used by the single-pack layout after its delay.
     */
    private void revealSkipButton() {
        binding.closeButton.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.closeButton, 1000);
    }


    /**
     * Shown five seconds after showPromoCard, with the subscription terms bound in.
     */
    private void showPromoBar() {
        binding.subscriptionTerms.getRoot().setVisibility(View.VISIBLE);
        bindSubscriptionTerms(binding.subscriptionTerms);
    }

    @Override
    protected void continueOnboarding() {

    }

    /**
     * Clears the task so that NavigationActivity becomes the only screen, with no transition
     * animation.
     */
    private void openNavigation() {
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Launches the scratch-card screen at most once, with request code 4433, and keeps the promo
     * card for its animation. In every call the single pack appears after 200 ms and the promo bar
     * after 5000 ms.
     */
    private void showPromoCard(PlanDetailsModel planDetails) {
        if (planDetails.getPromoCard() != null && !promoShown) {
            promoCard = planDetails.getPromoCard();
            Intent intent = new Intent(this, ScratchCardActivity.class);
            intent.putExtra("ITEM", planDetails);
            startActivityForResult(intent, 4433);
            overridePendingTransition(0, 0);
            promoShown = true;
        }
        ConversionPlans activity = this;
        new Handler().postDelayed(() -> activity.showSinglePack(planDetails), 200);
        new Handler().postDelayed(activity::showPromoBar, 5000);
    }

    /**
     * Records the plan and its back-press text, collects the packs that have product ids, and
     * appends the key points as CoachPack entries. It then prices the packs, and showPlanOnUi runs
     * for each pack that is priced.
     */
    private void showPlan(PlanDetailsModel plan) {
        if (plan.onBackPressText() != null && !TextUtils.isEmpty(plan.onBackPressText())) {
            backPressText = plan.onBackPressText();
        }
        planDetails = plan;
        List packs = new ArrayList<>();

        // The pack list is built before the key points are added, so only real products are sent
        // for pricing.
        for (Product item : plan.getPurchaseOptions()) {
            if (TextUtils.isEmpty(item.getProductId())) continue;
            packs.add(item);
        }
        if (plan.getKeyPoints() != null && plan.getKeyPoints().size() > 0) {
            for (PlanDetailsModel.Item keyPoint : plan.getKeyPoints()) {
                BootCampModel.CoachPack pack = new BootCampModel.CoachPack();
                pack.setText(keyPoint.getText());
                pack.setImage(keyPoint.getImage());
                pack.setViewType(keyPoint.getViewType());
                // The key points are appended to the plan's own purchase-options list, so later
                // readers of that list see them after the real packs.
                plan.getPurchaseOptions().add(pack);
                keyPointItems.add(pack);
            }
        }

        ConversionPlans activity = this;
        loadProducts(packs, () -> activity.showPlanOnUi(plan));
    }

    /**
     * Called after a retry, once the error snackbar has had time to clear.
     */
    private void showRoot() {
        AppUtils.fadeIn(binding.rootLayout, 700);
        binding.rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the plan's purchase-options list itself as coachPacks, falling back to an empty list,
     * then starts sorting and pricing. The header, description and author fade in at 700, 1400 and
     * 2100 ms, and the footer at 5000 ms.
     */
    void showMultiPlan(PlanDetailsModel plan) {
        if (coachPacks == null) {
            coachPacks = new ArrayList<>();
        }
        planDetails = plan;
        coachPacks = planDetails.getPurchaseOptions();
        if (coachPacks == null) {
            coachPacks = new ArrayList<>();
        }
        sortAndLoadPacks();
        String headerText = planDetails.getHeaderText();
        String description = planDetails.getDescription();
        String author = planDetails.getauthor();

        // The header block is hidden only when both the header and the description are empty; an
        // author on its own is then not shown.
        if (TextUtils.isEmpty(headerText) && TextUtils.isEmpty(description)) {
            findViewById(R.id.header).setVisibility(View.GONE);
        } else {
            final ConversionPlans activity = this;
            new Handler().postDelayed(() -> activity.setHeader(headerText), 700);
            new Handler().postDelayed(() -> activity.setDescription(description), 1400);
            new Handler().postDelayed(() -> activity.setAuthor(author), 2100);
        }

        new Handler().postDelayed(this::showFooter, 5000);
        binding.multiPlanLayout.rightCrossButton.setOnClickListener(this::onScreenCloseClicked);
    }

    /**
     * Undoes the hiding done by showConnectError when the user returns to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        binding.rootLayout.setVisibility(View.VISIBLE);
    }

    public void conversionClick(View v) {
        onBackPressed();
    }

    /**
     * Logs the close events. If the dismiss plan has a screen-dismiss config, the first close
     * shows ScreenDismissFragment, which can still lead to a purchase. Otherwise, onboarding
     * routes to its screen type or clears the task into the home screen, and any other source
     * finishes.
     */
    public void closeActivity(View view) {
        ChatApplication.logEventName("TP_SCREEN_CLOSED");
        ChatApplication.logEventName("THERAPY_SELL_SCREEN_CLOSED");
        if (dismissPlan != null && dismissPlan.getScreenDismiss() != null && !dismissShown) {
            dismissShown = true;
            ScreenDismissFragment fragment = new ScreenDismissFragment(dismissPlan, new CardsAdapter.CardsAdapterListener() {
                @Override
                public void onScreenDismiss() {
                    if (source.equals("onboarding")) {
                        if (!TextUtils.isEmpty(screenType)) {
                            routeScreenDelayed(null, screenType, null);
                            return;
                        }
                        Intent intent2 = new Intent(ConversionPlans.this, NavigationActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent2);
                    } else {
                        finish();
                    }
                }

                @Override
                public void onPurchase(BootCampModel.CoachPack item) {
                    onPackSelected(item);
                }

                @Override
                public void onItemClick(final PlanDetailsModel item, int position) {
                }

            });
            // The tag names this sheet within the fragment manager.
            fragment.show(getSupportFragmentManager().beginTransaction(), "on_screen_dismiss");
        } else if (source.equals("onboarding")) {
            if (!TextUtils.isEmpty(screenType)) {
                routeScreenDelayed(null, screenType, null);
                return;
            }
            Intent intent2 = new Intent(this, NavigationActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);

        } else {
            finish();
        }
    }

    /**
     * Request 4433 with RESULT_OK returns from the scratch card: a back-press flag triggers back
     * handling, otherwise the animation plays once. Request 3312 returns from the Custom Tab
     * payment with any result code. A fresh billing connection checks for a subscription or
     * purchase, and the screen closes if either is found.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4433 && resultCode == RESULT_OK) {

            if (data != null && data.getExtras() != null && data.getExtras().containsKey("ON_BACK_PRESSED")) {
                onBackPressed();
            } else
                playScratchCardOnce();
        } else if (requestCode == 3312) {
            showProgressDialog(TranslationManager.getTranslation(this, "please_wait", R.string.please_wait), this);
            BillingManager.create(new BillingManager.BillingSetupListener() {
                @Override
                public void onSetupFailed() {
                    super.onSetupFailed();
                    dismissProgressDialog();
                }

                @Override
                public void onSetupFinished() {
                    super.onSetupFinished();
                    dismissProgressDialog();
                    if (BillingManager.isSubscribed() || BillingManager.hasPurchase())
                        closeActivity(null);
                }
            }).startConnection();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar and window background colours are applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_theme_tabs));
            getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversion_plans);
        viewModel = new ViewModelProvider(this).get(PurchaseOptionsViewModel.class);
        Bundle extras = getIntent().getExtras();
        boolean loadCachedData = false;
        if (extras != null) {
            if (extras.containsKey("source"))
                source = extras.getString("source");

            if (source.equals("onboarding")) {
                fromOnboarding = true;
            }

            if (extras.containsKey("SRC_OPEN"))
                srcOpen = extras.getString("SRC_OPEN");

            if (extras.containsKey("SCREEN_TYPE") && extras.getString("SCREEN_TYPE").equals("self_help_sell"))
                selfHelpSell = true;

            if (extras.containsKey("SELL_SCREEN_TYPE"))
                sellScreenType = extras.getString("SELL_SCREEN_TYPE");
        }
        // A plan and packs passed in together skip both the fetch and the single-pack path.
        if (extras != null && extras.containsKey("SELECTED_PLAN") && extras.containsKey("COACH_PACKS")) {
            planDetails = (PlanDetailsModel) extras.getSerializable("SELECTED_PLAN");
            coachPacks = (ArrayList) extras.getSerializable("COACH_PACKS");
            planDetails.setPurchaseOptions(coachPacks);
            findViewById(R.id.multiple_view_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.single_pack_layout).setVisibility(View.GONE);
            showMultiPlan(planDetails);
        } else if (extras != null && (extras.containsKey("tool_pack"))
                || (extras != null && extras.containsKey("SCREEN_CONFIG"))) {
            if (extras != null && (extras.containsKey("tool_pack"))) {
                dismissPlan = (PlanDetailsModel) extras.getSerializable("tool_pack");
            }
            if (extras != null && (extras.containsKey("SCREEN_CONFIG"))) {
                srcOpen = "inapp_message";
                dismissPlan = (PlanDetailsModel) extras.getSerializable("SCREEN_CONFIG");
            }

            if (dismissPlan != null) {
                findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.multiple_view_layout).setVisibility(View.GONE);
                showPlan(dismissPlan);
                binding.setPlan(dismissPlan);
                binding.executePendingBindings();
            }
        } else {
            // The payment mode starts from remote config and is overridden by the intent.
            // "is_from_uri" is passed on to the view model fetch.
            paymentMode = FirebaseRemoteConfig.getInstance().getString("coach_payment_mode");
            if (extras == null)
                extras = new Bundle();
            if (extras.containsKey(("coach_payment_mode")))
                paymentMode = extras.getString("coach_payment_mode");
            if (extras.containsKey("is_from_uri")) {
                loadCachedData = extras.getBoolean("is_from_uri");
            }
            loadPlan(paymentMode, loadCachedData);
        }
        // Both open events fire on every path, tagged with the final srcOpen.
        Bundle params = new Bundle();
        params.putString("SOURCE", srcOpen);
        AnalyticsEvents.Event screen = new AnalyticsEvents.Event("THERAPY_SELL_SCREEN_OPENED", params);
        AnalyticsEvents.Event tab = new AnalyticsEvents.Event("COACH_TAB", params);
        ChatApplication.trackEventFlagged(screen, true);
        ChatApplication.trackEventFlagged(tab, true);
    }

    @Override
    protected void onDestroy() {
        // Closes any billing connection still open from pricing or purchase.
        if (getBillingManager() != null) {
            getBillingManager().endConnection();
        }
        super.onDestroy();
    }

    /**
     * Handles purchases from the single-pack cards and from the dismiss sheet. An external-URI CTA
     * for the configured gateway opens a Custom Tab, whose return onActivityResult handles with
     * request 3312. Otherwise the pack's product id starts an in-app purchase; a pack with an
     * empty id does nothing.
     */
    @Override
    public void onPurchase(BootCampModel.CoachPack coachPack) {
        if (coachPack.getCta() != null
                && coachPack.getCta().getAction() != null
                && coachPack.getCta().getAction().equals("external_uri")
                && coachPack.getCta().getPaymentGateWay() != null
                && coachPack.getCta().getPaymentGateWay().equals("razorpay")) {
            String paymentUrl = coachPack.getCta().getValue();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.intent.setData(Uri.parse(paymentUrl));
            startActivityForResult(customTabsIntent.intent, 3312);
        } else {
            if (!TextUtils.isEmpty(coachPack.getProductId())) {
                startPurchase(coachPack.getProductId(), coachPack.getItemType(), new BaseActivity.PurchaseCallback() {
                    @Override
                    public void onSuccess(JSONArray purchases) {
                        verifyPurchases(purchases, verified -> finishPurchase(verified), ConversionPlans.this);
                    }

                    @Override
                    public void onCancelled() {
                        if (getBillingManager() != null) {
                            getBillingManager().endConnection();
                        }
                    }

                    private void finishPurchase(boolean verificationResult) {
                        getBillingManager().endConnection();
                        // The source is read again from the intent rather than from the field,
                        // defaulting to "coach".
                        String screen_source = getIntent().getExtras().getString("source");
                        if (TextUtils.isEmpty(screen_source)) {
                            screen_source = "coach";
                        }
                        if (verificationResult) {
                            dismissProgressDialog();
                            restartAppIfNeeded(screen_source, sellScreenType);
                            if (!TextUtils.isEmpty(screenType) && screen_source.equals("onboarding")) {
                                setClearTask(screen_source.equals("onboarding"));
                                routeScreenDelayed(null, screenType, null);
                                finish();

                            } else if (!screen_source.equals("coach")) {
                                Intent intent2 = new Intent(ConversionPlans.this, NavigationActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                if (!selfHelpSell && !screen_source.equals("chat"))
                                    intent2.putExtra("coach", "open");
                                startActivity(intent2);
                                finish();
                                overridePendingTransition(0, 0);
                            } else {
                                Intent intent = new Intent();
                                if (!selfHelpSell && !screen_source.equals("chat")) {
                                    intent.putExtra("coach", "open");
                                    intent.putExtra("tab_index", 1);
                                }
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Failure handling matches the multi-plan route: the plan's in-app message
                        // is shown with its first button aimed at this pack, or else the
                        // payment-dismiss toast.
                        if (planDetails != null) {
                            InAppModel inAppModel = planDetails.getInAppModel();
                            if (inAppModel != null) {
                                inAppModel.setmSource("coach");
                                if (inAppModel.getButtons() != null && inAppModel.getButtons().get(0) != null) {
                                    ((InAppModel.Button) inAppModel.getButtons().get(0)).setProductId(coachPack.getProductId());
                                    ((InAppModel.Button) inAppModel.getButtons().get(0)).setProductType(coachPack.getProductType());
                                }
                                InAppManager.getInstance().show(inAppModel, getSupportFragmentManager());
                            } else {
                                showInAppMessage(planDetails);
                            }
                        }

                    }
                }, srcOpen);
            }
        }

    }

    @Override
    public void onScreenDismiss() {
    }

    @Override
    public void onItemClick(PlanDetailsModel item, int index) {

    }

    /**
     * A screen-dismiss config always routes back through closeActivity. Otherwise, normal back
     * applies unless the screen came from onboarding and has back-press text; then the first press
     * shows that text and the second finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (dismissPlan != null && dismissPlan.getScreenDismiss() != null) {
            closeActivity(null);
        } else {
            if (TextUtils.isEmpty(backPressText) || !fromOnboarding) {
                ChatApplication.logEventName("THERAPY_SELL_SCREEN_CLOSED");
                super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                if (exitPending) {
                    ChatApplication.logEventName("THERAPY_SELL_SCREEN_CLOSED");
                    setResult(Activity.RESULT_OK, null);
                    finish();
                } else {
                    exitPending = true;
                    Toast.makeText(this, backPressText, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Callers must pass a CardsItem.Buttons; anything else fails the cast.
     */
    @Override
    public void onAck(Object object) {
        CardsItem.Buttons button = (CardsItem.Buttons) object;
        onNextScreenAction(button);
    }


    /**
     * An empty action is ignored. "close_tab" finishes the screen, "dashboard_activity" opens the
     * home screen with debouncing, and "open_secure_webview" shows the button's URI in a dialog.
     * Other values do nothing.
     */
    public void onNextScreenAction(CardsItem.Buttons button) {
        String action = button.getNextScreenAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "close_tab": {
                finish();
                ChatApplication.logEventName("TP_SCREEN_CLOSED");
                ChatApplication.logEventName("THERAPY_SELL_SCREEN_CLOSED");
            }
            break;
            case "dashboard_activity": {
                openNavigationDebounced();
                ChatApplication.logEventName("TP_SCREEN_CLOSED");
                ChatApplication.logEventName("THERAPY_SELL_SCREEN_CLOSED");

            }
            break;
            case "open_secure_webview":
                AppUtils.showUrlDialog(button.getUri(), getSupportFragmentManager(), true);
        }
    }

    /**
     * Ignores repeat calls within one second of elapsed time. Example: a call at 5000 ms runs, one
     * at 5600 ms is dropped (600 < 1000), and one at 6100 ms runs. The content fades out over 700
     * ms before navigation starts.
     */
    public void openNavigationDebounced() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickMs < 1000) {
            return;
        }
        lastClickMs = now;

        AppUtils.fadeOutUp(binding.rootLayout, 700);
        final ConversionPlans activity = this;
        new Handler().postDelayed(activity::openNavigation, 700);
    }


    /**
     * Needs a promo card with an animation URL. The flag is set as soon as the load starts, so a
     * second call cannot queue another load while the first is still running.
     */
    void playScratchCardOnce() {
        if (!scratchPlayed && promoCard != null && !TextUtils.isEmpty(promoCard.getAnimation())) {
            com.airbnb.lottie.LottieCompositionFactory.fromUrl(this, promoCard.getAnimation())
                    .addListener(composition -> playScratchAnimation((com.airbnb.lottie.LottieComposition) composition))
                    .addFailureListener(error -> ignoreError((Throwable) error));
            scratchPlayed = true;
        }
    }

    private void playScratchAnimation(com.airbnb.lottie.LottieComposition composition) {
        binding.scratchAnimation.setComposition(composition);
        // A repeat count of 1 plays the animation twice in total.
        binding.scratchAnimation.setRepeatCount(1);
        binding.scratchAnimation.playAnimation();
    }

    private void restartAppIfNeeded(String source, String sellScreenType) {
        // Restarts the app when the source is "chat" or the sell screen type is "coach". The
        // caller's own navigation still runs after this returns.
        if (!TextUtils.isEmpty(source) && source.equals("chat") || (!TextUtils.isEmpty(sellScreenType) && sellScreenType.equals("coach"))) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                // Builds a fresh task rooted at the launcher activity of this package.
                Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
                startActivity(mainIntent);
                finish();
            }
        }
    }

    /**
     * Clears the task into the home screen with a fade transition. The clear-task flag also
     * removes this activity.
     */
    public void openHome() {
        Intent intent2 = new Intent(this, NavigationActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent2);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Posted so the toast is built after the current purchase callback has returned.
     */
    public void showInAppMessage(PlanDetailsModel plan) {
        new Handler().post(() -> showPaymentDismissToast(plan));
    }

    /**
     * Observers are removed first so only this value is handled. A null plan counts as an online
     * failure and shows the error. Otherwise it stores the screen type, clears the error state and
     * counters, and takes the single path for exactly one purchase option or the multi-plan path
     * for any other count.
     */
    private void onPlansLoaded(String paymentMode, boolean isFromUri, PlanDetailsModel data) {
        purchaseData.removeObservers(this);
        PlanDetailsModel plan = data;
        if (plan != null) {
            if (!TextUtils.isEmpty(plan.getScreenType())) {
                screenType = plan.getScreenType();
            }
            if (snackbar3 != null)
                snackbar3.dismiss();
            retryCount = 0;
            offlineMode = false;
            if (plan.getPurchaseOptions().size() == 1) {
                findViewById(R.id.multiple_view_layout).setVisibility(View.GONE);
                showPlan(plan);
                binding.setPlan(plan);
            } else {
                findViewById(R.id.multiple_view_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.single_pack_layout).setVisibility(View.GONE);
                showMultiPlan(plan);
            }
            if (plan.onBackPressText() != null && !TextUtils.isEmpty(plan.onBackPressText())) {
                backPressText = plan.onBackPressText();
            }

        } else {
            offlineMode = false;
            retryCount += 1;
            showConnectError(paymentMode, isFromUri, true);
        }
    }

    /**
     * Builds a toast with a custom view at the top of the screen, 20 pixels down. It is shown, and
     * logged, only when the plan's payment-dismiss title is non-empty.
     */
    private void showPaymentDismissToast(PlanDetailsModel planDetails) {
        LayoutInflater inflater = LayoutInflater.from(binding.rootLayout.getContext());
        View layout = inflater.inflate(R.layout.toast_layout, binding.rootLayout, false);
        Toast toast = new Toast(binding.rootLayout.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, 20);
        toast.setView(layout);

        TextView title = layout.findViewById(R.id.toast_text);
        if (planDetails != null && planDetails.getPaymentDismiss() != null && !TextUtils.isEmpty(planDetails.getPaymentDismiss().getTitle())) {

            title.setText(planDetails.getPaymentDismiss().getTitle());
            ChatApplication.logEventName("TOAST_SEEN");
            toast.show();
        }
    }

    /**
     * Handler for the multi-plan bottom cross, with the same routing as onScreenCloseClicked.
     */
    private void onCloseClicked(View v) {
        if (source.equals("onboarding") && !TextUtils.isEmpty(screenType) ) {
            routeScreenDelayed(null, screenType, null);
            finish();
        } else {
            closeActivity(v);
        }
    }

}
