/*
 * Shows a screen of paid plan options and carries out their purchase. After onCreate binds the
 * layout and view model, the plan comes either from the tool_pack extra or from the view model's
 * LiveData. showPlan then picks a single-plan fragment, an animated image layout for onboarding,
 * or a review pager layout. The two multi-option layouts start billing through loadProducts, and
 * once PriceCallback has priced the options, bindPurchaseOptions ties them to three buttons while
 * delayed handlers fade in the options, call to action and close controls. A tap goes to
 * purchasePack, which either buys through the billing manager with server verification or posts a
 * CTA response to the server, then routes onward.
 */
package bot.touchkin.ui.toolkit;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import app.adapters.CardsAdapter;

import api.ApiClient;

import base.wysa.db.ContentPreference;

import base.BaseActivity;

import app.databinding.image.ImageBindingAdapter;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.onboarding.uk.OnboardingBaseActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import databinding.ActivityToolPremiumBinding;
import databinding.ImageContainerLayoutBinding;

import events.PurchaseCompletedEvent;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;


import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolPremiumActivity extends OnboardingBaseActivity {
    /**
     * Created only when reviews are shown and cancelled in onDestroy, so it stays null on the
     * single-plan and image layouts.
     */
    Timer reviewTimer;
    private ActivityToolPremiumBinding binding;
    /**
     * Set by showPlan and read by skipAction and by the purchase failure path to choose a dismiss
     * screen or an in-app message.
     */
    private PlanDetailsModel planDetails;
    private ToolPurchaseViewModel viewModel;
    /**
     * Its observers are removed as soon as the first plan arrives, so later emissions do not
     * redraw the screen.
     */
    private MutableLiveData<PlanDetailsModel> planLiveData;
    /**
     * True when source is onboarding. It selects the image layout, the two-step back press and a
     * fade to the navigation screen on close.
     */
    private boolean onboardingFlow;
    private String onBackPressText;
    /**
     * With onBackPressText set during onboarding, the first back press only shows that text and
     * the second closes the screen.
     */
    private boolean backPressedOnce;
    /**
     * Used as the open source too when no SRC_OPEN extra is given.
     */
    private String source = "others";
    private String openSource;
    private boolean fromUri = false;
    /**
     * Left empty to let loadPlan take the remote config value, or monthly when that value is also
     * empty.
     */
    private String paymentMode = "";

    /**
     * Starts as a fresh instance so that a SCREEN_TYPE extra can set its type even without an
     * ONBOARDING extra. A postback replaces it.
     */
    UserModel.OnboardingScreen onboardingScreen = new UserModel.OnboardingScreen();
    private ReviewPagerAdapter reviewAdapter;
    /**
     * Next page for auto-scroll, wrapped back to zero once it reaches the adapter count.
     */
    int reviewIndex = 0;

    /**
     * Used both as the fade duration and as the base delay between staged reveals.
     */
    final long fadeDelayMs = 700;
    final long reviewIntervalMs = 5000;

    /**
     * Read from the CONTINUE_TOOL extra in trackPlanOpened. After a purchase it picks which result
     * extra is returned.
     */
    private boolean continueTool;
    /**
     * Shown indefinitely on load failures and dismissed by showPlan once a plan arrives.
     */
    private Snackbar connectSnackbar;

    /**
     * Shared by all three option views, each of which carries its CoachPack as the view tag.
     */
    View.OnClickListener clickListener = ToolPremiumActivity.this::onPurchaseClick;

    private void showSinglePlan(PlanDetailsModel model) {
        binding.singlePlanContainer.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        // Falls back to an empty bundle so the fragment always gets arguments.
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            extras = new Bundle();

        SinglePlanFragment fragment = SinglePlanFragment.newInstance(model, extras);
        getSupportFragmentManager().beginTransaction().replace(R.id.single_plan_fragment, fragment, "").commit();
    }

    /**
     * With no reviews it returns before loadPurchaseOptions, so the option buttons stay unbound on
     * this path.
     */
    private void showReviewPlan(PlanDetailsModel model) {
        if (model.getReviews() == null || model.getReviews().size() == 0)
            return;

        binding.imagePlanLayout.container.setVisibility(View.GONE);
        binding.reviewPlanLayout.container.setVisibility(View.VISIBLE);
        binding.reviewPlanLayout.reviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the indicator on the page being scrolled to.
                binding.reviewPlanLayout.pageIndicator.setCurrentPage(position);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Reviews appear after one fade delay while product loading starts at once.
        new Handler().postDelayed(() -> showReviews(model), fadeDelayMs);
        loadPurchaseOptions(model);
    }

    /**
     * Auto scroll reviews
     **/
    private void startReviewAutoScroll() {
        // The Timer runs on its own thread, so each tick is posted to a Handler built on the
        // calling thread, where the pager is changed. The first tick comes after 700 ms, then one
        // every 5000 ms.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With three reviews the pages go 0, 1, 2. When the index reaches 3 it is reset to
                // 0, so the pager loops.
                if (reviewIndex == reviewAdapter.getCount())
                    reviewIndex = 0;
                binding.reviewPlanLayout.reviewPager.setCurrentItem(reviewIndex++, true);
            }
        };
        reviewTimer = new Timer();
        reviewTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, fadeDelayMs, reviewIntervalMs);
    }

    /**
     * Order matters. SRC_OPEN is read first so that source only fills openSource when SRC_OPEN is
     * absent or empty. ONBOARDING is read before SCREEN_TYPE so the type lands on the deserialized
     * screen. A missing bundle leaves the defaults and shows no plan.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        if (bundle.containsKey("SRC_OPEN"))
            openSource = bundle.getString("SRC_OPEN");

        if (bundle.containsKey("source")) {
            source = bundle.getString("source");
            if (TextUtils.isEmpty(openSource))
                openSource = source;
        }

        if (bundle.containsKey("tool_payment_mode"))
            paymentMode = bundle.getString("tool_payment_mode");

        if (bundle.containsKey("ONBOARDING"))
            onboardingScreen = (UserModel.OnboardingScreen) bundle.getSerializable("ONBOARDING");

        if (bundle.containsKey("SCREEN_TYPE"))
            onboardingScreen.setType(bundle.getString("SCREEN_TYPE"));

        // A plan passed in is shown at once; otherwise it is fetched through the view model.
        if (bundle.containsKey("tool_pack")) {
            PlanDetailsModel model = (PlanDetailsModel) bundle.getSerializable("tool_pack");
            if (!TextUtils.isEmpty(source) && source.equals("onboarding"))
                onboardingFlow = true;
            else
                binding.lottieView.setVisibility(View.GONE);
            showPlan(model, bundle);
        } else {
            loadPlan(bundle);
        }
    }

    private void showPaymentDismissToast(PlanDetailsModel model) {
        // The toast view is built before the checks, but nothing is shown unless the plan has a
        // dismiss title.
        View layout = LayoutInflater.from(binding.contentLayout.getContext()).inflate(R.layout.toast_layout, binding.contentLayout, false);
        Toast toast = new Toast(binding.contentLayout.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        // Placed at the top of the screen, 20 pixels down.
        toast.setGravity(Gravity.TOP, 0, 20);
        toast.setView(layout);
        TextView tv = layout.findViewById(R.id.toast_text);
        if (model == null || model.getPaymentDismiss() == null || TextUtils.isEmpty(model.getPaymentDismiss().getTitle()))
            return;

        tv.setText(model.getPaymentDismiss().getTitle());
        ChatApplication.logEventName("TOAST_SEEN");
        toast.show();
    }

    private void onPlanRefreshed(Bundle bundle, PlanDetailsModel given0) {
        // Removing the observers first means only the first delivered plan is shown. A null plan
        // makes showPlan offer a retry.
        planLiveData.removeObservers(this);
        showPlan(given0, bundle);
    }

    private void onPurchaseClick(View view) {
        // The tag is the CoachPack set in bindPurchaseOptions.
        purchasePack((BootCampModel.CoachPack) view.getTag());
    }

    private void showLottie(LottieComposition given0) {
        binding.lottieView.setVisibility(View.VISIBLE);
        binding.lottieView.setComposition(given0);
        binding.lottieView.playAnimation();
    }

    private void scheduleLottie(LottieComposition given0) {
        // The animation starts 2800 ms after its composition has loaded.
        new Handler().postDelayed(() -> showLottie(given0), 2800);
    }

    private void showLoadError(Throwable throwable) {
        // A failed animation load is reported as a long toast with the error's message.
        Toast.makeText(this, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    private void fadeInReviewImage() {
        binding.imagePlanLayout.detailView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.imagePlanLayout.detailView, (int) fadeDelayMs);
    }

    private void fadeInReviewControls() {
        binding.imagePlanLayout.headerView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.imagePlanLayout.headerView, (int) fadeDelayMs);
        // The header fades in first and the detail view one fade delay later.
        new Handler().postDelayed(this::fadeInReviewImage, fadeDelayMs);
    }

    private void showCloseButton() {
        revealView(binding.closeButton);
    }

    private void revealView(View view) {
        view.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(view, (int) fadeDelayMs);
    }

    private void fadeInFirstOption() {
        binding.firstOptionLayout.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.firstOptionLayout, (int) fadeDelayMs);
    }

    private void fadeInCloseCross() {
        binding.closeCross.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.closeCross, (int) fadeDelayMs);
    }

    private void fadeInSkipCross() {
        binding.skipCross.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.skipCross, (int) fadeDelayMs);
    }

    private void showCta(PlanDetailsModel model) {
        // The first button's title is HTML. The CTA text is hidden when the buttons list is null
        // or the first entry has no title.
        if (model.getButtons() == null || model.getButtons().get(0) == null || TextUtils.isEmpty(((CardsItem.Buttons) model.getButtons().get(0)).getTitle())) {
            binding.ctaText.setVisibility(View.GONE);
        } else {
            binding.ctaText.setText(Html.fromHtml(((CardsItem.Buttons) model.getButtons().get(0)).getTitle()));
            binding.ctaText.setContentDescription(Html.fromHtml(((CardsItem.Buttons) model.getButtons().get(0)).getTitle()));
            binding.ctaText.setVisibility(View.VISIBLE);
        }

        AppUtils.fadeIn(binding.ctaText, (int) fadeDelayMs);
        // Unless the cross is placed on the right, the close cross is hidden and the skip cross
        // fades in after 5000 ms. A right-hand cross fades in after the plan's own delay.
        if (model.getCross() == null || TextUtils.isEmpty(model.getCross().getPosition()) || !model.getCross().getPosition().equals("right")) {
            binding.closeCross.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(this::fadeInSkipCross, 5000);
        } else {
            new Handler().postDelayed(this::fadeInCloseCross, model.getCross().getDelay());
        }
    }

    private void showOptions(PlanDetailsModel model) {
        binding.secondOption.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.secondOption, (int) fadeDelayMs);

        binding.thirdOption.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.thirdOption, (int) fadeDelayMs);
        // The call to action follows 2100 ms after the second and third options.
        new Handler().postDelayed(() -> showCta(model), 2100);
    }

    /**
     * Index 0 binds the first option and index 1 the second. Every later index rebinds the third
     * view, so with more than three options the last one wins. The content descriptions join
     * header, plain text and CTA title for screen readers.
     */
    private void bindPurchaseOptions(PlanDetailsModel model) {
        for (int i = 0; i < model.getPurchaseOptions().size(); i++) {
            BootCampModel.CoachPack pack = (BootCampModel.CoachPack) model.getPurchaseOptions().get(i);
            if (i == 0) {
                binding.setPlanDetails(pack);
                binding.firstOptionButton.setTag(pack);
                binding.firstOptionButton.setContentDescription(pack.getCta().getTitle());
                binding.firstOptionButton.setOnClickListener(clickListener);
            } else if (i == 1) {
                binding.setPlanBadge(pack);
                binding.secondOption.setTag(pack);
                String text = pack.getHeaderText() + (Html.fromHtml(pack.getText())) + (pack.getCta().getTitle());
                binding.secondOption.setContentDescription(text);
                binding.secondOption.setOnClickListener(clickListener);
            } else {
                binding.setPlanReviews(pack);
                String text = pack.getHeaderText() + (Html.fromHtml(pack.getText())) + (pack.getCta().getTitle());
                binding.thirdOption.setContentDescription(text);
                binding.thirdOption.setTag(pack);
                binding.thirdOption.setOnClickListener(clickListener);
            }
        }
        // Staged timeline from this call: first option at 2100 ms, second and third at 3500 ms,
        // CTA at 5600 ms, and a left-placed skip cross 5000 ms after that.
        new Handler().postDelayed(this::fadeInFirstOption, 2100);
        new Handler().postDelayed(() -> showOptions(model), 3500);
        styleButtons(binding.primaryOutlineButton, binding.secondaryOutlineButton);
    }

    private void onPurchaseOptionsLoaded(PlanDetailsModel model) {
        // Called from PriceCallback's runnable once per priced pack, so binding and its delayed
        // reveals can run several times for one load.
        runOnUiThread(() -> bindPurchaseOptions(model));
    }

    /**
     * A true flag reloads the whole plan from the intent extras. A false one reruns billing only
     * for the given products.
     */
    private void retryLoad(boolean isMulti, List products, Runnable runnable, View view) {
        binding.contentLayout.setVisibility(View.VISIBLE);
        if (isMulti)
            loadPlan(getIntent().getExtras());
        else
            loadProducts(products, runnable);
    }

    private void navigateToNavigation() {
        Intent i = new Intent(this, NavigationActivity.class);
        // Clearing the task leaves the navigation screen as the only activity, and the zero
        // transition avoids an animation.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    private void loadBackground(PlanDetailsModel model) {
        // The call is posted with a delay, so it is skipped if the activity has started finishing
        // meanwhile.
        if (model.getBackground() == null || isFinishing())
            return;
        ImageBindingAdapter.setBackgroundImage(binding.reviewPlanLayout.backgroundImage, model.getBackground());
    }

    private void showReviews(PlanDetailsModel model) {
        binding.reviewPlanLayout.reviewPager.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.reviewPlanLayout.reviewPager, (int) fadeDelayMs);

        reviewAdapter = new ReviewPagerAdapter(getSupportFragmentManager(), model.getReviews());
        binding.reviewPlanLayout.reviewPager.setAdapter(reviewAdapter);

        binding.reviewPlanLayout.pageIndicator.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.reviewPlanLayout.pageIndicator, (int) fadeDelayMs);
        // The plan image is shown first and replaced by the background 100 ms later when the plan
        // has one.
        ImageBindingAdapter.setImage(binding.reviewPlanLayout.backgroundImage, model.getImage());

        new Handler().postDelayed(() -> loadBackground(model), 100);
        binding.reviewPlanLayout.backgroundImage.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.reviewPlanLayout.backgroundImage, (int) fadeDelayMs);
        // The page count must match the adapter, which holds the same review list.
        binding.reviewPlanLayout.pageIndicator.setNoOfPages(model.getReviews().size());
        startReviewAutoScroll();
    }

    /**
     * Creates one ImageFragment per review and passes the review as a Serializable argument, so
     * review items must implement Serializable.
     */
    private static class ReviewPagerAdapter extends FragmentPagerAdapter {
        List reviews;

        public ReviewPagerAdapter(FragmentManager fm, List reviews) {
            super(fm);
            this.reviews = reviews;
        }

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment imageFragment = new ToolPremiumActivity.ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("review", (Serializable) reviews.get(position));
            imageFragment.setArguments(bundle);
            return imageFragment;
        }


    }

    /**
     * The placement defaults to toolpack. An onboarding source changes it to onboarding, and a URI
     * open source then overrides either to notification. Example: source onboarding with
     * openSource URI gives onboardingFlow true, fromUri true and placement notification.
     */
    private void loadPlan(Bundle bundle) {
        String placement = "toolpack";
        if (!TextUtils.isEmpty(source) && source.equals("onboarding")) {
            onboardingFlow = true;
            placement = "onboarding";
        } else {
            binding.lottieView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(openSource) && openSource.equals("URI")) {
            fromUri = true;
            placement = "notification";
        } else {
            fromUri = false;
        }

        if (TextUtils.isEmpty(paymentMode)) {
            paymentMode = FirebaseRemoteConfig.getInstance().getString("tool_payment_mode");
            if (TextUtils.isEmpty(paymentMode))
                paymentMode = "monthly";
        }

        planLiveData = viewModel.fetchPurchaseOptions(paymentMode, placement, fromUri);
        planLiveData.observe(this, given0 -> onPlanRefreshed(bundle, given0));
    }

    private void showPlanWithImage(PlanDetailsModel model) {
        // Uses the first purchase option's image as the animation URL, so this layout needs at
        // least one option.
        LottieCompositionFactory.fromUrl(this, ((BootCampModel.CoachPack) model.getPurchaseOptions().get(0)).getImage())
                .addListener(this::scheduleLottie)
                .addFailureListener(this::showLoadError);
        binding.imagePlanLayout.setPlanDetails(model);
        binding.imagePlanLayout.container.setVisibility(View.VISIBLE);
        binding.reviewPlanLayout.container.setVisibility(View.GONE);
        new Handler().postDelayed(this::fadeInReviewControls, fadeDelayMs);
        loadPurchaseOptions(model);
    }

    private void loadPurchaseOptions(PlanDetailsModel model) {
        // The runnable is what PriceCallback runs after pricing each matched option.
        loadProducts(model.getPurchaseOptions(), () -> onPurchaseOptionsLoaded(model));
    }

    /**
     * The first argument becomes retryLoad's isMulti flag. The snackbar stays until its retry
     * action is tapped or showPlan dismisses it.
     */
    void showConnectSnackbar(boolean userAction, List products, Runnable onDone) {
        connectSnackbar = Snackbar.make(binding.contentLayout, TranslationManager.getTranslation(this, "error_connect", R.string.error_connect), Snackbar.LENGTH_INDEFINITE)
                .setAction(TranslationManager.getTranslation(this, "retry", R.string.retry), view -> retryLoad(userAction, products, onDone, view));
        connectSnackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21 or later.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.dark_theme_tabs));
            window.setBackgroundDrawableResource(R.color.dark_theme_tabs);
        }
        // The binding and view model must exist before readIntentExtras, which may touch the
        // layout and start loading the plan.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tool_premium);
        viewModel = new ViewModelProvider(this).get(ToolPurchaseViewModel.class);
        readIntentExtras();
        NavigationActivity.setStartupReset(true);
    }


    @Override
    public void onBackPressed() {
        ChatApplication.logEventName("PAYMENT_PLAN_CLOSE_CLICKED");
        if (!onboardingFlow) {
            skipAction(null);
        } else {
            if (!TextUtils.isEmpty(onBackPressText)) {
                if (backPressedOnce) {
                    ChatApplication.logEventName("THERAPY_SELL_SCREEN_CLOSED");
                    setResult(RESULT_OK, null);
                    finish();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, onBackPressText, Toast.LENGTH_SHORT).show();

                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no more page changes are posted after the views are destroyed.
        if (reviewTimer != null)
            reviewTimer.cancel();
        super.onDestroy();
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the review image, so the image's own touch
        // handling never runs.
        return true;
    }

    public static class ImageFragment extends Fragment {
        ImageContainerLayoutBinding binding;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = DataBindingUtil.inflate(inflater, R.layout.image_container_layout, container, false);
            return binding.getRoot();
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("review")) {
                    PlanDetailsModel.Reviews model = (PlanDetailsModel.Reviews) bundle.get("review");
                    binding.setReviews(model);
                    binding.reviewImage.setOnTouchListener((v, event) -> consumeTouch(v, event));
                }
            }
        }

    }

    public void trackPlanOpened(Bundle bundle, String str) {
        Bundle b = new Bundle();
        b.putString("TYPE", str);

        // Each branch tracks the same event; they differ only in how SOURCE is filled.
        // CONTINUE_TOOL also records continueTool for the purchase result.
        if (bundle.containsKey("CONTINUE_TOOL")) {
            continueTool = bundle.getBoolean("CONTINUE_TOOL");

            if (!TextUtils.isEmpty(openSource))
                b.putString("SOURCE", openSource.toUpperCase());
                ChatApplication.trackEvent(new AnalyticsEvents.Event("PAYMENT_PLAN_OPENED", b));
        } else if (bundle.containsKey("FOR_NOW_ITEM")) {
            b.putString("SOURCE", "FOR_NOW");
            ChatApplication.trackEvent(new AnalyticsEvents.Event("PAYMENT_PLAN_OPENED", b));
        } else {
            if (!TextUtils.isEmpty(openSource))
                b.putString("SOURCE", openSource.toUpperCase());
            ChatApplication.trackEvent(new AnalyticsEvents.Event("PAYMENT_PLAN_OPENED", b));
        }
    }

    @Override
    protected void continueOnboarding() {

    }

    /**
     * Handles closing the plan screen, showing the dismiss screen when the plan has one.
     */
    public void skipAction(View view) {
        if (planDetails != null && planDetails.getScreenDismiss() != null) {
            new ScreenDismissFragment(planDetails, new CardsAdapter.CardsAdapterListener() {
                @Override
                public void onItemClick(PlanDetailsModel plan, int position) {

                }

                @Override
                public void onScreenDismiss() {
                    if (onboardingFlow) {
                        // During onboarding the content fades up, and the navigation screen opens
                        // once the fade ends.
                        AppUtils.fadeOutUp(binding.contentLayout, (int) fadeDelayMs);
                        new Handler().postDelayed(this::goToNavigation, fadeDelayMs);
                    } else {
                        finish();
                    }
                    ChatApplication.logEventName("PAYMENT_PLAN_CLOSE_CLICKED");
                }

                @Override
                public void onPurchase(BootCampModel.CoachPack planDetails) {
                    purchasePack(planDetails);
                }

                private void goToNavigation() {
                    Intent i = new Intent(ToolPremiumActivity.this, NavigationActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }).show(getSupportFragmentManager().beginTransaction(), "on_screen_dismiss");
        } else {
            if (onboardingFlow) {
                AppUtils.fadeOutUp(binding.contentLayout, (int) fadeDelayMs);
                new Handler().postDelayed(this::navigateToNavigation, fadeDelayMs);
            } else {
                finish();
            }
            ChatApplication.logEventName("PAYMENT_PLAN_CLOSE_CLICKED");
        }
    }

    protected void openNextScreen(String type) {
        // Routes through the base activity with its user model and the current onboarding screen.
        routeScreenDelayed(userModel, type, onboardingScreen);
    }

    public void purchasePack(BootCampModel.CoachPack pack) {
        // A pack with a product id is bought through billing, tagged with the upper-cased open
        // source, or source when openSource is empty. Otherwise only a postback CTA does anything.
        if (!TextUtils.isEmpty(pack.getProductId())) {
            startPurchase(pack.getProductId(), pack.getItemType(), new BaseActivity.PurchaseCallback() {
                @Override
                public void onSuccess(JSONArray purchases) {
                    // Purchases are checked with the server before any result is acted on.
                    verifyPurchases(purchases, z -> onPurchaseResult(z), ToolPremiumActivity.this);
                }

                // Only success moves on. Onboarding with a screen type posts that screen.
                // Otherwise a stored next screen other than native is opened and then removed, so
                // it is used once. Failing both, the screen returns CONTINUE_TOOL or REFRESH_TOOLS
                // to its caller and finishes.
                private void onPurchaseResult(boolean isSuccess) {
                    getBillingManager().endConnection();
                    if (isSuccess) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PurchaseCompletedEvent());
                        getBillingManager().endConnection();
                        dismissProgressDialog();
                        if (onboardingFlow && onboardingScreen != null && onboardingScreen.getType() != null) {
                            postOnboardingScreen(onboardingScreen);
                        } else {
                            String nextScreenType = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.NEXT_SCREEN);
                            if (!TextUtils.isEmpty(nextScreenType) && !nextScreenType.equals("native")) {
                                openNextScreen(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.NEXT_SCREEN));
                                ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.NEXT_SCREEN);
                            } else {
                                Intent i = new Intent();
                                if (continueTool)
                                    i.putExtra("CONTINUE_TOOL", true);
                                else
                                    i.putExtra("REFRESH_TOOLS", true);
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // Prefers the plan's in-app message, with its first button pointed at this
                    // pack's product. Without one, the plan's dismiss toast is shown.
                    if (planDetails != null) {
                        InAppModel inAppModel = planDetails.getInAppModel();
                        if (inAppModel != null) {
                            inAppModel.setmSource("TOOLKIT_TAB");
                            if (inAppModel.getButtons() != null && inAppModel.getButtons().get(0) != null) {
                                ((InAppModel.Button) inAppModel.getButtons().get(0)).setProductId(pack.getProductId());
                                ((InAppModel.Button) inAppModel.getButtons().get(0)).setProductType(pack.getProductType());
                            }
                            InAppManager.getInstance().showInApp(inAppModel, getSupportFragmentManager());
                        } else {
                            showPaymentDismissAsync(planDetails);
                        }
                    }
                }

                @Override
                public void onCancelled() {
                    if (getBillingManager() != null)
                        getBillingManager().endConnection();
                }
            }, (TextUtils.isEmpty(openSource) ? source : openSource).toUpperCase());

        } else if (pack.getCta() != null && !TextUtils.isEmpty(pack.getCta().getAction())
                && pack.getCta().getAction().equals("postback")) {
            // A new screen replaces the previous one so only this CTA's id and title are sent. The
            // type falls back to digital_premium_sell when it is empty.
            onboardingScreen = new UserModel.OnboardingScreen();
            Map<String, Object> res = new HashMap<>();
            res.put("ctaId", pack.getCta().getCtaId());
            res.put("title", pack.getCta().getTitle());
            onboardingScreen.setUserResponse(res);
            if (TextUtils.isEmpty(onboardingScreen.getType()))
                onboardingScreen.setType("digital_premium_sell");
            ChatApplication.logEventName(onboardingScreen.getType().toUpperCase());
            ApiClient.getInstance().getService().postSpaceBuilder(onboardingScreen.getType(), onboardingScreen).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response res) {
                    // Only a 200 response counts. It shows the pending view, resets the partner
                    // terms flag and routes to the server's next screen, or feed when none is
                    // given.
                    if (res.code() == 200) {
                        showPendingView(binding.contentLayout);
                        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED, false);
                        if (res.body() != null && !TextUtils.isEmpty(((UserModel.ConversionResponse) res.body()).getNextScreenType())) {
                            routeScreenDelayed(userModel, ((UserModel.ConversionResponse) res.body()).getNextScreenType(), onboardingScreen);
                        } else {
                            routeScreenDelayed(userModel, "feed", onboardingScreen);
                        }
                    } else {
                        Toast.makeText(ToolPremiumActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        Bundle b = buildApiBundle(call.request().url().toString(), res.code());
                        logEvent2("ERROR", b);

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Toast.makeText(ToolPremiumActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    // Network failures are logged with code -1 and the exception message.
                    Bundle b = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                    logEvent2("ERROR", b);
                }
            });
        }
    }

    void showPlan(PlanDetailsModel planDetails, Bundle bundle) {
        if (planDetails != null) {
            trackPlanOpened(bundle, planDetails.getType());
            // Keeps any earlier back-press text when the new plan has none.
            if (planDetails.onBackPressText() != null && !TextUtils.isEmpty(planDetails.onBackPressText())) {
                onBackPressText = planDetails.onBackPressText();
            }
            this.planDetails = planDetails;
            if (connectSnackbar != null)
                connectSnackbar.dismiss();
            // Single plans return early, so no close button is scheduled and no products are
            // loaded here.
            if (!TextUtils.isEmpty(planDetails.getType()) && planDetails.getType().equals("single")) {
                showSinglePlan(planDetails);
                return;
            }
            if (onboardingFlow) {
                showPlanWithImage(planDetails);
            } else {
                showReviewPlan(planDetails);
            }
            new Handler().postDelayed(this::showCloseButton, 2500);
        } else {
            // No products are given, but the true flag makes retry reload the plan rather than use
            // them.
            showConnectSnackbar(true, null, null);
        }
    }

    protected void postOnboardingScreen(UserModel.OnboardingScreen screen) {
        // Routes the same way as the postback path, but without the pending view or preference
        // reset.
        ApiClient.getInstance().getService().postSpaceBuilder(screen.getType(), screen).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response res) {
                if (res.code() == 200) {

                    if (res.body() != null && !TextUtils.isEmpty(((UserModel.ConversionResponse) res.body()).getNextScreenType())) {
                        routeScreenDelayed(userModel, ((UserModel.ConversionResponse) res.body()).getNextScreenType(), screen);
                    } else {
                        routeScreenDelayed(userModel, "feed", screen);
                    }
                } else {
                    Toast.makeText(ToolPremiumActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    Bundle b = buildApiBundle(call.request().url().toString(), res.code());
                    logEvent2("ERROR", b);

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(ToolPremiumActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                Bundle b = buildErrorBundle(call.request().url().toString(), -1, t.getMessage());
                logEvent2("ERROR", b);
            }
        });
    }

    void loadProducts(List products, Runnable onDone) {
        // Each call registers a new BillingCallback. When its setup finishes, prices are loaded
        // for these products and onDone runs per priced product.
        initBillingManager(new BillingCallback(this, products, onDone));
    }

    public void showPaymentDismissAsync(PlanDetailsModel planDetails) {
        // Posted to the calling thread's looper so the toast is built after the current billing
        // callback returns.
        new Handler().post(() -> showPaymentDismissToast(planDetails));
    }

    void styleButtons(View then, View like) {
        // One drawable is shared by both views: a rounded rectangle with a 4-pixel stroke and a
        // transparent fill.
        Drawable btn = new GradientDrawable();
        ((GradientDrawable) btn).setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable padding is only available from API 29.
        if(Build.VERSION.SDK_INT>=29)
            ((GradientDrawable) btn).setPadding(10,20,10,20);
        ((GradientDrawable) btn).setStroke(4, getResources().getColor(R.color.org));
        ((GradientDrawable) btn).setColor(getResources().getColor(android.R.color.transparent));
        ((GradientDrawable) btn).setCornerRadius(50);
        then.setBackground(btn);
        like.setBackground(btn);
    }
}
