/*
 * Shows one subscription plan inside ToolPremiumActivity, driving purchase and exit flows from it.
 * onCreateView reads the plan from the arguments. onViewCreated reads the routing options and,
 * only when the plan has exactly one purchase option, asks the host to load store products; that
 * callback runs setupPlan on the UI thread, which fills the card list, feature list and terms
 * panel with staggered delayed fades. Purchases go through the host's startPurchase and
 * verifyPurchases, and a success routes to a next screen. Every exit goes through closeActivity or
 * onButtonClosed, both keyed on the source argument.
 */
package bot.touchkin.ui.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.CardsAdapter;
import app.databinding.LabelledTextBinding;
import app.databinding.PlanDetailsBinding3;
import app.databinding.PrivacyTermsBinding;

import base.wysa.db.ContentPreference;

import base.BaseActivity;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.PurchaseOptionsViewModel;
import bot.touchkin.ui.referral.CelebrationActivity;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.PurchaseCompletedEvent;

import org.json.JSONArray;

import org.greenrobot.eventbus.EventBus;

public class SinglePlanFragment extends Fragment implements CardsAdapter.CardsAdapterListener, AckCallback {


    /**
     * Binding of the pricing call-to-action that populateButtons inflates; each payment button
     * found replaces it, so it holds the last one.
     */
    private LabelledTextBinding pricingCta;
    /**
     * Copied from the CONTINUE_TOOL argument; after a successful purchase it picks which result
     * extra is returned.
     */
    private boolean continueTool;
    private PlanDetailsBinding3 binding;
    /**
     * Defaults to "coach"; compared with onboardingAction to choose between resetting the task to
     * NavigationActivity or just finishing.
     */
    String source = "coach";
    Bundle args;
    /**
     * Passed upper-cased to startPurchase as the purchase source.
     */
    String sourceOpen = "OTHERS";
    ToolPremiumActivity premiumActivity;
    /**
     * Starts empty and is replaced by the ONBOARDING argument; a non-empty type sends a successful
     * purchase to postOnboardingScreen instead of the default routes.
     */
    UserModel.OnboardingScreen onboardingScreen = new UserModel.OnboardingScreen();
    Map extras = new HashMap<String, String>();
    /**
     * Elapsed-realtime timestamp of the last accepted tap, used by launchNavigationWithAnim to
     * drop repeats.
     */
    private long lastClickTime = 0;
    private ArrayList items = new ArrayList<>();
    private PlanDetailsModel planDetails;
    private CardsAdapter adapter;
    /**
     * Button action that marks a button as the payment call-to-action in populateButtons.
     */
    private final String paymentAction = "initiate_payment";
    private final String onboardingAction = "onboarding";
    private int pendingCount = 0;
    /**
     * Set by populateButtons when the first button is a payment button; it stops showButtons from
     * revealing the layout's own terms panel, because a separate terms panel is then added to the
     * feature list.
     */
    private boolean pricingShown = false;
    PurchaseOptionsViewModel viewModel;
    View rootView;
    /**
     * Set only in setupPlan, so it stays null until products have loaded; closeActivity then skips
     * the dismiss sheet.
     */
    PlanDetailsModel currentPlan;

    public SinglePlanFragment() {
    }


    /**
     * Expects arguments with a serializable DETAIL plan, as newInstance supplies. The view model
     * is scoped to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        args = getArguments();
        planDetails = (PlanDetailsModel) args.getSerializable("DETAIL");
        binding = DataBindingUtil.inflate(inflater, R.layout.single_plan_conversion_layout, container, false);
        rootView = binding.getRoot();
        viewModel = new ViewModelProvider(this).get(PurchaseOptionsViewModel.class);
        // premiumActivity stays null under any other host, and the load, purchase and navigation
        // paths all dereference it, so this fragment must be hosted by ToolPremiumActivity.
        if (getActivity() instanceof ToolPremiumActivity)
            premiumActivity = (ToolPremiumActivity) getActivity();
        return rootView;
    }


    /**
     * Runs once store products are loaded; it returns early if the fragment is detached, since the
     * views and host are needed.
     */
    private void setupPlan(PlanDetailsModel planDetailsModel) {
        if (getActivity() == null) return;
        currentPlan = planDetailsModel;
        rootView.findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
        binding.priceView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.priceView, 700);
        // Both close views route to closeActivity; showButtons makes one of them visible later,
        // depending on the plan's cross setting.
        binding.logoView.setOnClickListener(this::closeActivity);
        binding.avatarView.setOnClickListener(this::closeActivity);
        binding.planRecycler.setLayoutManager(new LinearLayoutManager(premiumActivity));
        // The layout animation makes the cards animate in when the adapter is first set.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                premiumActivity, R.anim.layout_animation_delayed);
        binding.planRecycler.setLayoutAnimation(animation);
        adapter = new CardsAdapter(planDetailsModel,this, true);
        adapter.setAckCallback(this);
        binding.planRecycler.setAdapter(adapter);
        // The feature list is filled now but stays hidden until its own delayed fades run.
        populateButtons(planDetailsModel);
        // The 700 ms delay matches the price view fade above, so the cards start after the header
        // has appeared.
        new Handler().postDelayed(() -> showButtons(planDetailsModel), 700);

    }

    /**
     * Handles only buttons whose action is initiate_payment: the feature list is cleared and
     * refilled with one pricing call-to-action. Its texts come from the first purchase option, so
     * the plan needs at least one. Any other action is ignored.
     */
    @Override
    public void onItemClick(PlanDetailsModel card, int position) {
        CardsItem.Buttons button = card.getButtons().get(position);
        if (!TextUtils.isEmpty(button.getButtonAction()) && button.getButtonAction().equals("initiate_payment")) {
            binding.featureList.removeAllViews();
            LabelledTextBinding pricingCtaBinding = DataBindingUtil.inflate(LayoutInflater.from(binding.featureList.getContext()),
                    R.layout.pricing_cta, null, false);
            binding.featureList.addView(pricingCtaBinding.getRoot());
            pricingCtaBinding.setFirstText(button.getTitle());
            pricingCtaBinding.setThirdText(card.getPurchaseOptions().get(0).getTitle());
            pricingCtaBinding.setSecondText(card.getPurchaseOptions().get(0).getSubtitle());
            // The call-to-action fades in 3 s later, the same delay populateButtons uses.
            new Handler().postDelayed(() -> showPricingCtaInList(), 3000);
            pricingCtaBinding.ctaButton.setOnClickListener(v -> purchaseFromCard(card, v));
        }
    }


    /**
     * Adds DETAIL to the caller's bundle. The other keys that onViewCreated reads (SOURCE,
     * SRC_OPEN, CONTINUE_TOOL, ONBOARDING, SCREEN_TYPE) must already be in that same bundle.
     */
    public static SinglePlanFragment newInstance(PlanDetailsModel planDetails, Bundle bundle) {
        SinglePlanFragment toolPremiumActivityFragment = new SinglePlanFragment();
        bundle.putSerializable("DETAIL", planDetails);
        toolPremiumActivityFragment.setArguments(bundle);
        return toolPremiumActivityFragment;
    }


    /**
     * Uses elapsedRealtime, which is monotonic and ignores wall-clock changes. Example: taps at
     * 5000 and 5600 ms give 600 < 1000, so the second is dropped; a tap at 6100 gives 1100 against
     * the stored 5000 and goes through.
     */
    public void launchNavigationWithAnim() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Ignore repeated taps within a second
        if (elapsedRealtime - lastClickTime < 1000) return;
        lastClickTime = elapsedRealtime;
        AppUtils.fadeOutUp(binding.contentLayout, 700);
        // Navigation waits the 700 ms the fade-out takes, so the content is gone before the task
        // is replaced.
        new Handler().postDelayed(this::goToNavigation, 700);
    }


    /**
     * Primary close is logoView, used when the plan's cross position is "right".
     */
    private void showPrimaryClose() {
        binding.logoView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.logoView, 1000);
    }

    /**
     * Secondary close is avatarView, the fallback when the cross is missing or not on the right.
     */
    private void showSecondaryClose() {
        binding.avatarView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.avatarView, 1000);
    }

    /**
     * Reveals the card list; the terms panel follows 700 ms later unless populateButtons already
     * placed terms in the feature list.
     */
    private void showButtons(PlanDetailsModel planDetails) {
        binding.planRecycler.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.planRecycler, 700);
        if (!pricingShown)
            new Handler().postDelayed(this::showSubscriptionTerms, 700);
        // The cross delay is used as milliseconds by postDelayed. A null cross, an empty position
        // or any other position falls to the fixed 5000 ms secondary close.
        if (planDetails.getCross() != null && !TextUtils.isEmpty(planDetails.getCross().getPosition()) && planDetails.getCross().getPosition().equals("right")) {
            binding.logoView.postDelayed(this::showPrimaryClose, planDetails.getCross().getDelay());
        } else {
            new Handler().postDelayed(this::showSecondaryClose, 5000);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes NavigationActivity the only activity in the task. The zero
     * transition avoids a second animation after the content has already faded out.
     */
    private void goToNavigation() {
        Intent intent = new Intent(premiumActivity, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        premiumActivity.startActivity(intent);
        premiumActivity.overridePendingTransition(0, 0);
    }


    /**
     * The header's tag holds the panel state as "closed" or "opened" and must be set before the
     * first click, which showSubscriptionTerms does. Visibility is changed before each fade, and
     * closing sets the text to GONE so it frees its space.
     */
    private static void toggleTermsPanel(PrivacyTermsBinding privacyTermsBinding, View view) {
        if (privacyTermsBinding.termsHeader.getTag().equals("closed")) {
            privacyTermsBinding.termsHeader.setTag("opened");
            privacyTermsBinding.expandIcon.setVisibility(View.INVISIBLE);
            AppUtils.fadeOut(privacyTermsBinding.expandIcon, 1000);
            privacyTermsBinding.collapseIcon.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(privacyTermsBinding.collapseIcon, 1000);
            privacyTermsBinding.termsText.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(privacyTermsBinding.termsText, 1000);

        } else {
            privacyTermsBinding.termsHeader.setTag("closed");
            privacyTermsBinding.expandIcon.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(privacyTermsBinding.expandIcon, 1000);
            privacyTermsBinding.collapseIcon.setVisibility(View.INVISIBLE);
            AppUtils.fadeOut(privacyTermsBinding.collapseIcon, 1000);
            privacyTermsBinding.termsText.setVisibility(View.GONE);
            AppUtils.fadeOut(privacyTermsBinding.termsText, 1000);
        }
    }

    /**
     * Needs an attached activity for its fragment manager.
     */
    private void openPrivacyLink(View view) {
        AppUtils.showUrlDialog(getResources().getString(R.string.privacy_link), getActivity().getSupportFragmentManager(), true);
    }

    private void openTermsLink(View view) {
        AppUtils.showUrlDialog(getResources().getString(R.string.terms_link), getActivity().getSupportFragmentManager(), true);
    }

    private static void showTextView(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(textView, 1000);
    }

    /**
     * Handler for the non-payment buttons in the feature list, which act as close buttons. Unlike
     * closeActivity it never shows the dismiss sheet: the onboarding source resets the task to
     * NavigationActivity, and any other source finishes with a fade.
     */
    private void onButtonClosed(View view) {
        if (source.equals(onboardingAction)) {
            Intent intent = new Intent(premiumActivity, NavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            premiumActivity.startActivity(intent);
        } else {
            premiumActivity.finish();
            premiumActivity.overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
    }

    /**
     * Same open and closed tag logic as toggleTermsPanel, used for the panel populateButtons
     * builds, but each fade starts before its visibility change.
     */
    private static void toggleTermsPanelDelayed(PrivacyTermsBinding privacyTermsBinding, View view) {
        if (privacyTermsBinding.termsHeader.getTag().equals("closed")) {
            privacyTermsBinding.termsHeader.setTag("opened");
            AppUtils.fadeOut(privacyTermsBinding.expandIcon, 1000);
            privacyTermsBinding.expandIcon.setVisibility(View.INVISIBLE);
            AppUtils.fadeIn(privacyTermsBinding.collapseIcon, 1000);
            privacyTermsBinding.collapseIcon.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(privacyTermsBinding.termsText, 1000);
            privacyTermsBinding.termsText.setVisibility(View.VISIBLE);
        } else {
            privacyTermsBinding.termsHeader.setTag("closed");
            AppUtils.fadeIn(privacyTermsBinding.expandIcon, 1000);
            privacyTermsBinding.expandIcon.setVisibility(View.VISIBLE);
            AppUtils.fadeOut(privacyTermsBinding.collapseIcon, 1000);
            privacyTermsBinding.collapseIcon.setVisibility(View.INVISIBLE);
            AppUtils.fadeOut(privacyTermsBinding.termsText, 1000);
            privacyTermsBinding.termsText.setVisibility(View.GONE);
        }
    }

    private void openPrivacyPolicy(View view) {
        AppUtils.showUrlDialog(getResources().getString(R.string.privacy_link), getActivity().getSupportFragmentManager(), true);
    }

    private void openTermsOfService(View view) {
        AppUtils.showUrlDialog(getResources().getString(R.string.terms_link), getActivity().getSupportFragmentManager(), true);
    }

    /**
     * Appends the terms panel below the call-to-action inside the feature list.
     */
    private void addTermsView(PrivacyTermsBinding privacyTermsBinding) {
        binding.featureList.addView(privacyTermsBinding.getRoot());
    }

    /**
     * Reveals the whole feature list; plain text buttons in it stay invisible until their own 5 s
     * reveal.
     */
    private void showPricingCta() {
        AppUtils.fadeIn(binding.featureList, 700);
        binding.featureList.setVisibility(View.VISIBLE);
    }

    /**
     * Always buys the first purchase option, the same one whose title and subtitle the
     * call-to-action shows.
     */
    private void purchaseFirstPack(PlanDetailsModel card, View view) {
        onPurchase(card.getPurchaseOptions().get(0));
    }

    private void showPricingCtaInList() {
        AppUtils.fadeIn(binding.featureList, 700);
        binding.featureList.setVisibility(View.VISIBLE);
    }

    private void purchaseFromCard(PlanDetailsModel card, View view) {
        onPurchase(card.getPurchaseOptions().get(0));

    }


    /**
     * Only packs with a product id go into the list sent to the store. Key points are then
     * appended as display-only packs without ids to the plan's purchase option list, so the
     * adapter can render them. Example: one option with an id and three key points gives a store
     * list of 1 and an option list of 4.
     */
    private void loadPurchaseOptions(final PlanDetailsModel plan) {
        ArrayList<BootCampModel.CoachPack> packList = new ArrayList<>();

        for (BootCampModel.CoachPack pack : plan.getPurchaseOptions())
            if (!TextUtils.isEmpty(pack.getProductId())) {
                packList.add(pack);
            }
        if (plan.getKeyPoints() != null && plan.getKeyPoints().size() > 0) {
            for (PlanDetailsModel.Item item : plan.getKeyPoints()) {
                BootCampModel.CoachPack pack = new BootCampModel.CoachPack();
                pack.setText(item.getText());
                pack.setImage(item.getImage());
                pack.setViewType(item.getViewType());
                plan.getPurchaseOptions().add(pack);
            }
        }

        // The callback goes back through the UI thread before any view work.
        premiumActivity.loadProducts(packList, () -> reloadPlanOnUiThread(plan));
    }

    /**
     * setupPlan touches views, so it is posted to the host's UI thread.
     */
    private void reloadPlanOnUiThread(PlanDetailsModel plan) {
        premiumActivity.runOnUiThread(() -> reloadPlan(plan));
    }

    private void reloadPlan(PlanDetailsModel planDetails) {
        setupPlan(planDetails);
    }


    /**
     * Replaces the task with NavigationActivity, carrying the IMMEDIATE and ACTION extras, with no
     * animation. The request code 2312 is not handled in this class.
     */
    private void openBotChat(ToolPremiumActivity activity) {
        Intent botIntent = new Intent(activity, NavigationActivity.class);
        botIntent.putExtra("IMMEDIATE", true);
        botIntent.putExtra("ACTION", "trigger_bot");
        botIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(botIntent, 2312);
    }

    /**
     * Only called from showButtons when pricingShown is false. The remote-config flag controls the
     * layout's built-in terms panel; INVISIBLE keeps its space reserved. The "closed" tag is set
     * before the click listener so the first toggle opens it.
     */
    private void showSubscriptionTerms() {
        boolean showTerms = FirebaseRemoteConfig.getInstance().getBoolean("show_subscription_terms");
        PrivacyTermsBinding privacyTermsBinding = binding.actionBinding;
        if (showTerms) {
            privacyTermsBinding.getRoot().setVisibility(View.VISIBLE);
            AppUtils.fadeIn(privacyTermsBinding.getRoot(), 700);
            privacyTermsBinding.termsHeader.setTag("closed");
            String terms = FirebaseRemoteConfig.getInstance().getString("subscription_terms_content");
            privacyTermsBinding.termsText.setText(terms);
            privacyTermsBinding.termsHeader.setOnClickListener(v -> toggleTermsPanel(privacyTermsBinding, v));
            privacyTermsBinding.privacyLink.setOnClickListener(this::openPrivacyLink);
            privacyTermsBinding.termsLink.setOnClickListener(this::openTermsLink);
        } else {
            privacyTermsBinding.getRoot().setVisibility(View.INVISIBLE);
        }
    }


    /**
     * args was captured in onCreateView. SCREEN_TYPE is applied after ONBOARDING, so it overrides
     * the type of the screen passed in.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (args != null) {

            if (args.containsKey("SOURCE")) {
                source = args.getString("SOURCE");
            }
            if ((args.containsKey("SRC_OPEN"))) {
                sourceOpen = args.getString("SRC_OPEN");
            }
            if (args.containsKey("CONTINUE_TOOL"))
                continueTool = args.getBoolean("CONTINUE_TOOL");
            if (args.containsKey("ONBOARDING"))
                onboardingScreen = (UserModel.OnboardingScreen) args.getSerializable("ONBOARDING");
            if (args.containsKey("SCREEN_TYPE"))
                onboardingScreen.setType(args.getString("SCREEN_TYPE"));

        }
        // Only single-option plans are loaded and set up here; for any other count nothing further
        // is done in this class.
        if (planDetails.getPurchaseOptions().size() == 1) {
            rootView.findViewById(R.id.multiple_view_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.single_pack_layout).setVisibility(View.VISIBLE);
            loadPurchaseOptions(planDetails);
            // Non-empty header text is parsed as HTML; empty text is set as it is.
            if (!TextUtils.isEmpty(planDetails.getHeaderText()))
                binding.priceView.setText(Html.fromHtml(planDetails.getHeaderText()));
            else
                binding.priceView.setText(planDetails.getHeaderText());
        }
    }


    /**
     * Rebuilds the feature list from the plan's buttons in order. Payment buttons become pricing
     * call-to-actions filled from the first purchase option and revealed at 3 s. All other buttons
     * become centred text views that appear at 5 s and close the screen when tapped.
     */
    private void populateButtons(final PlanDetailsModel planDetails) {
        List<CardsItem.Buttons> buttonsList = planDetails.getButtons();
        binding.featureList.removeAllViews();
        if (buttonsList != null && buttonsList.size() > 0)
            for (CardsItem.Buttons button : buttonsList) {
                if (!TextUtils.isEmpty(button.getButtonAction()) && button.getButtonAction().equals(paymentAction)) {
                    pricingCta = DataBindingUtil.inflate(LayoutInflater.from(binding.featureList.getContext()),
                            R.layout.pricing_cta, null, false);
                    binding.featureList.addView(pricingCta.getRoot());
                    pricingCta.setFirstText(button.getTitle());
                    pricingCta.setThirdText(planDetails.getPurchaseOptions().get(0).getTitle());
                    pricingCta.setSecondText(planDetails.getPurchaseOptions().get(0).getSubtitle());
                    new Handler().postDelayed(this::showPricingCta, 3000);
                    pricingCta.ctaButton.setOnClickListener(v -> purchaseFirstPack(planDetails, v));
                } else {
                    TextView textView = new TextView(getContext());
                    textView.setText(Html.fromHtml(button.getTitle()));
                    textView.setPadding(10, 50, 10, 50);
                    textView.setTextSize(16);
                    // Gravity value 17 is Gravity.CENTER, horizontal (1) combined with vertical
                    // (16); the padding values are pixels.
                    textView.setGravity(17);
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.coach_card_text));
                    textView.setVisibility(View.INVISIBLE);
                    textView.postDelayed(() -> showTextView(textView), 5000);
                    textView.setOnClickListener(this::onButtonClosed);
                    binding.featureList.addView(textView);
                }
            }
        // Only a payment button in the first position counts here. The layout's terms panel is
        // then hidden for good, and when remote config allows, a separate panel is built and
        // appended at 3 s, alongside the call-to-action.
        if (planDetails.getButtons() != null && planDetails.getButtons().size() > 0 && !TextUtils.isEmpty(planDetails.getButtons().get(0).getButtonAction()) && planDetails.getButtons().get(0).getButtonAction().equals(paymentAction)) {
            pricingShown = true;
            binding.actionBinding.getRoot().setVisibility(View.GONE);
            boolean showTerms = FirebaseRemoteConfig.getInstance().getBoolean("show_subscription_terms");
            if (showTerms) {
                PrivacyTermsBinding privacyTermsBinding = DataBindingUtil.inflate(LayoutInflater.from(binding.avatarView.getContext()),
                        R.layout.privacy_terms, null, false);
                privacyTermsBinding.termsHeader.setTag("closed");
                String terms = FirebaseRemoteConfig.getInstance().getString("subscription_terms_content");
                privacyTermsBinding.termsText.setText(terms);
                privacyTermsBinding.termsHeader.setOnClickListener(v -> toggleTermsPanelDelayed(privacyTermsBinding, v));
                privacyTermsBinding.privacyLink.setOnClickListener(this::openPrivacyPolicy);
                privacyTermsBinding.termsLink.setOnClickListener(this::openTermsOfService);
                new Handler().postDelayed(() -> addTermsView(privacyTermsBinding), 3000);
            }

        }

    }

    /**
     * Static reader of continueTool, used from the anonymous purchase callback.
     */
    static boolean isContinueTool(SinglePlanFragment plan) {
        return plan.continueTool;
    }


    @Override
    public void onScreenDismiss() {

    }

    /**
     * The adapter's ack object is cast to a button; anything else would throw ClassCastException.
     */
    @Override
    public void onAck(Object action) {
        CardsItem.Buttons button = (CardsItem.Buttons) action;
        handleNextScreenAction(button);
    }

    /**
     * An empty next-screen action returns without logging. Any non-empty action logs the close
     * event, even values that match neither case below. dashboard_activity fades out and
     * navigates; close_tab runs the normal close routing.
     */
    public void handleNextScreenAction(CardsItem.Buttons buttons) {
        String action = buttons.getNextScreenAction();
        if (TextUtils.isEmpty(action))
            return;
        ChatApplication.logEventName("TP_SCREEN_CLOSED");
        switch (action) {
            case "dashboard_activity": {
                launchNavigationWithAnim();
                break;
            }
            case "close_tab": {
                closeActivity(null);
                break;
            }
        }

    }

    /**
     * Packs without a product id are ignored, including the key-point entries added in
     * loadPurchaseOptions. Cancelling only ends the billing connection. A failure shows the plan's
     * in-app model retargeted to this pack, or else the host's payment-dismiss flow.
     */
    @Override
    public void onPurchase(BootCampModel.CoachPack pack) {
        if (!TextUtils.isEmpty(pack.getProductId())) {
            String productId = pack.getProductId();
            String productType = pack.getItemType();
            premiumActivity.startPurchase(productId, productType, new BaseActivity.PurchaseCallback() {
                @Override
                public void onSuccess(JSONArray array) {
                    // Verification result goes to handlePurchaseResult with a boolean success
                    // flag.
                    premiumActivity.verifyPurchases(array, this::handlePurchaseResult, premiumActivity);
                }

                @Override
                public void onCancelled() {
                    if (premiumActivity.getBillingManager() != null) {
                        premiumActivity.getBillingManager().endConnection();
                    }
                }

                @Override
                public void onFailure() {
                    if (planDetails != null) {
                        InAppModel model = planDetails.getInAppModel();
                        if(model!=null){
                            model.setmSource("TOOLKIT_TAB");
                            // Only the first button of the in-app model is retargeted to this
                            // pack's product id and product type.
                            if(model.getButtons()!=null && model.getButtons().get(0)!=null) {
                                model.getButtons().get(0).setProductId(pack.getProductId());
                                model.getButtons().get(0).setProductType(pack.getProductType());
                            }
                            InAppManager.getInstance().show(model, getChildFragmentManager());
                        }else {
                            premiumActivity.showPaymentDismissAsync(planDetails);
                        }
                    }
                }

                // Always ends the billing connection first. On success it posts
                // PurchaseCompletedEvent, then picks one route: an onboarding screen with a type
                // is posted back; otherwise a stored next-screen value that is non-empty and not
                // "native" is opened and removed so it is used once; otherwise the activity
                // returns a result and restarts navigation.
                private void handlePurchaseResult(boolean success) {
                    premiumActivity.getBillingManager().endConnection();
                    if (success) {
                        EventBus.getDefault().post(new PurchaseCompletedEvent());
                        premiumActivity.dismissProgressDialog();
                        Intent res = new Intent();
                        // Refers to the same object as the onboardingScreen field.
                        UserModel.OnboardingScreen backendScreen = onboardingScreen;
                        if (backendScreen != null && !TextUtils.isEmpty(backendScreen.getType())) {
                            premiumActivity.postOnboardingScreen(onboardingScreen);
                        } else {
                            String url = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.NEXT_SCREEN);
                            if (!TextUtils.isEmpty(url) && !url.equals("native")) {
                                premiumActivity.openNextScreen(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.NEXT_SCREEN));
                                ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.NEXT_SCREEN);
                            } else {
                                // Continuing a tool and refreshing the tool list are exclusive;
                                // exactly one extra is set.
                                if (isContinueTool(SinglePlanFragment.this)) {
                                    res.putExtra("CONTINUE_TOOL", true);
                                } else {
                                    res.putExtra("REFRESH_TOOLS", true);
                                }
                                premiumActivity.setResult(Activity.RESULT_OK, res);
                                Intent intent = new Intent(premiumActivity, NavigationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                Intent celebration = new Intent(premiumActivity, CelebrationActivity.class);
                                // startActivities puts the last intent on top, so the celebration
                                // screen shows above the freshly rooted NavigationActivity.
                                premiumActivity.startActivities(new Intent[]{intent, celebration});
                                premiumActivity.finish();
                            }

                        }


                    }
                }
            }, sourceOpen.toUpperCase());
        }
    }

    /**
     * Public entry point, used by the dismiss sheet's listener to start a purchase through
     * onPurchase.
     */
    public void purchasePack(BootCampModel.CoachPack pack) {
        onPurchase(pack);
    }

    /**
     * The view is not used, so null is accepted. A loaded plan with dismiss settings first shows
     * ScreenDismissFragment, whose listener repeats the close routing and forwards purchases.
     * Otherwise routing happens at once: the onboarding source opens bot chat for the matching
     * screen type or NavigationActivity, and any other source finishes with a fade.
     */
    public void closeActivity(View v) {
        if (currentPlan != null && currentPlan.getScreenDismiss() != null) {
            new ScreenDismissFragment(this.currentPlan, new CardsAdapter.CardsAdapterListener() {
                @Override
                public void onScreenDismiss() {
                    if (source.equals(onboardingAction)) {
                        if (!TextUtils.isEmpty(currentPlan.getScreenType()) && currentPlan.getScreenType().equals("wysa_chat")) {
                            openBotChat(premiumActivity);
                        } else {
                            Intent intent = new Intent(premiumActivity, NavigationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            premiumActivity.startActivity(intent);
                        }
                    } else {
                        premiumActivity.finish();
                        premiumActivity.overridePendingTransition(R.anim.fade_in,
                                R.anim.fade_out);
                    }
                }

                @Override
                public void onItemClick(PlanDetailsModel card, int position) {

                }

                @Override
                public void onPurchase(BootCampModel.CoachPack pack) {
                    purchasePack(pack);
                }
            }).show(premiumActivity.getSupportFragmentManager().beginTransaction(), "on_screen_dismiss");
        } else if (source.equals(onboardingAction)) {
            // currentPlan can still be null here if products have not loaded; that case goes to
            // NavigationActivity.
            if (currentPlan != null && !TextUtils.isEmpty(currentPlan.getScreenType()) && currentPlan.getScreenType().equals("wysa_chat")) {
                openBotChat(premiumActivity);
            } else {
                Intent intent = new Intent(premiumActivity, NavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                premiumActivity.startActivity(intent);
            }
        } else {
            premiumActivity.finish();
            premiumActivity.overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
    }

}
