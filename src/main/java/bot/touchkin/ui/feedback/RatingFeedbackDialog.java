/*
 * Shows an in-app feedback popup in one of two modes, chosen by its arguments. In welcome mode it
 * shows a title, an image and an optional subtitle, then closes itself after the model's delay.
 * Otherwise it shows a feedback prompt, taken from the FEEDBACK_MODEL argument or fetched from the
 * server, whose options appear as radio buttons or five stars; the picked option's index in
 * selectedPosition drives every submit path. Submitting posts the feedback and opens the chat
 * screen, opens RatingFullScreenDialog, or posts a rating that RatingPostCallback finishes. Shows,
 * submissions and dismissals go to analytics through trackEvent.
 */
package bot.touchkin.ui.feedback;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.PulseAnimator;

import app.databinding.image.ImageBindingAdapter;

import app.ui.styles.AppFlags;

import inapp.wysa.InAppModel;

import java.util.ArrayList;
import java.util.List;

import app.databinding.InAppDialogBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFeedbackDialog extends DialogFragment {

    /**
     * Set from the SHOW_WELCOME_SCREEN argument; it chooses between the welcome screen and the
     * feedback prompt in onCreateView.
     */
    private boolean showWelcome;
    private final String defaultValue = "undefined";
    private InAppDialogBinding binding;
    private InAppModel feedbackModel;
    private BaseModel welcomeModel;
    /**
     * Index into feedbackModel's options, used by every submit path, the chat payload and the star
     * images. It starts at 4, the fifth option, until a radio button or a star is picked.
     */
    private int selectedPosition = 4;
    /**
     * source, title and popupName start as "undefined" and are sent with every analytics event.
     */
    private String source = defaultValue;
    private String title = defaultValue;
    private String popupName = defaultValue;

    /**
     * Gives RatingPostCallback, in the same package, access to the private binding so it can hide
     * the progress view.
     */
    static InAppDialogBinding getBinding(RatingFeedbackDialog dialog) {
        return dialog.binding;
    }

    /**
     * Only "radio_group" and "stars" are handled; a null or any other style leaves the options
     * area as the layout defines it.
     */
    private void chooseOptionLayout(InAppModel model) {
        if (model.getOptionStyle() != null) {
            switch (model.getOptionStyle()) {
                case "radio_group":
                    buildRadioOptions();
                    break;
                case "stars":
                    showStarOptions();
                    break;
            }
        }
    }

    /**
     * The chat opens after the same 700 ms the fade takes, so the fade completes before the
     * activity switches.
     */
    private void showThanksThenChat(InAppModel model) {
        binding.progressView.setVisibility(View.INVISIBLE);
        AppUtils.fadeOut(binding.contentLayout, 700);
        new Handler().postDelayed(() -> openChatActivity(model), 700);
    }

    /**
     * When both WELCOME_SCREEN and FEEDBACK_MODEL are present, the feedback model's title and
     * popup name win, because that model is read second. A null bundle leaves every field at its
     * default.
     */
    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("WELCOME_SCREEN")) {
                welcomeModel = ((BaseModel) bundle.getSerializable("WELCOME_SCREEN"));
                if (welcomeModel != null) {
                    title = welcomeModel.getTitle();
                    popupName = welcomeModel.getPopupName();
                }
            }
            if (bundle.containsKey("SHOW_WELCOME_SCREEN")) {
                showWelcome = bundle.getBoolean("SHOW_WELCOME_SCREEN");
            }
            if (bundle.containsKey("FEEDBACK_MODEL")) {
                feedbackModel = (InAppModel) bundle.getSerializable("FEEDBACK_MODEL");
                if (feedbackModel != null) {
                    title = feedbackModel.getTitle();
                    popupName = feedbackModel.getPopupName();
                }
            }
            if (bundle.containsKey("source"))
                source = bundle.getString("source");
        }
    }

    /**
     * The order matters: index i in this list is compared with option indexes and selectedPosition
     * in the star handlers, so starOne stands for option 0.
     */
    private List<ImageView> collectStarViews() {
        List<ImageView> starViews = new ArrayList<>();
        starViews.add(binding.ratingLayout.starOne);
        starViews.add(binding.ratingLayout.starTwo);
        starViews.add(binding.ratingLayout.starThree);
        starViews.add(binding.ratingLayout.starFour);
        starViews.add(binding.ratingLayout.starFive);
        return starViews;
    }

    /**
     * All five stars share one listener, which reads the tapped view's tag to tell which star it
     * is.
     */
    private void bindStarClicks() {
        binding.ratingLayout.starOne.setOnClickListener(starClickListener);
        binding.ratingLayout.starTwo.setOnClickListener(starClickListener);
        binding.ratingLayout.starThree.setOnClickListener(starClickListener);
        binding.ratingLayout.starFour.setOnClickListener(starClickListener);
        binding.ratingLayout.starFive.setOnClickListener(starClickListener);
    }

    /**
     * Hands the chosen option's payload to the chat screen as a new chat flagged FEEDBACK.
     * NEW_TASK together with CLEAR_TASK replaces the current task, so the chat starts on a fresh
     * back stack.
     */
    private void openChatActivity(InAppModel model) {
        Intent chatIntent = new Intent(getActivity(), WysaChatActivity.class);
        CardsItem chatAction = new CardsItem();
        chatAction.setPayload(model.getOptions().get(selectedPosition).getPayload());
        chatIntent.putExtra("cardItem", chatAction);
        chatIntent.putExtra("start-new-chat", true);
        chatIntent.putExtra("FEEDBACK", true);
        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // When getActivity() is null nothing is started and dismissAllowingStateLoss() runs instead.
        if (getActivity() != null) {
            // The activity starts the chat, so any result goes to the activity's onActivityResult
            // and not to this fragment.
            getActivity().startActivityForResult(chatIntent, 432);
            getActivity().overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * buildRadioOptions sets each radio button's tag to its option index. The submit button
     * appears only once an option is checked.
     */
    private void onRadioChecked(RadioGroup radioGroup, int checkedId) {
        View radioButton = radioGroup.findViewById(checkedId);
        binding.submitButton.setVisibility(View.VISIBLE);
        // The Integer cast holds because buildRadioOptions stores an int tag on every button it
        // creates.
        selectedPosition = (Integer) radioButton.getTag();
    }

    /**
     * A non-empty ctaAction on the model overrides the picked option's own action. For example,
     * with option 1 checked and no ctaAction, option 1's action picks the branch.
     */
    private void onSubmitClicked(View v) {
        trackEvent("FEEDBACK_POPUP_SUBMITTED");
        String buttonEvent = "";
        if (!TextUtils.isEmpty(feedbackModel.getCtaAction())) {
            buttonEvent = feedbackModel.getCtaAction();
        } else buttonEvent = feedbackModel.getOptions().get(selectedPosition).getAction();
        // An empty action does nothing and leaves the dialog open; any unlisted action goes to
        // dismissAllowingStateLoss().
        if (!TextUtils.isEmpty(buttonEvent))
            switch (buttonEvent) {
                case "open_chat":
                    postFeedbackAndDismiss(feedbackModel);
                    break;
                // Passes the model, the chosen index and the source to RatingFullScreenDialog, and
                // leaves this dialog open underneath.
                case "feedback":
                    RatingFullScreenDialog fullScreenDialog = new RatingFullScreenDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FEEDBACK_MODEL", feedbackModel);
                    bundle.putInt("POSITION", selectedPosition);
                    bundle.putString("source", source);
                    fullScreenDialog.setArguments(bundle);
                    fullScreenDialog.show(getActivity().getSupportFragmentManager(), "");
                    break;
                case "postback":
                    // The progress view stays visible until RatingPostCallback hides it and
                    // dismisses this dialog.
                    binding.progressView.setVisibility(View.VISIBLE);
                    ApiClient.getInstance().getBotApiService().postRatingData(feedbackModel.getOptions().get(selectedPosition)).enqueue(new RatingPostCallback(this));
                    break;
                default:
                    dismissAllowingStateLoss();
                    break;
            }
    }

    /**
     * Like onSubmitClicked, but it always uses the chosen star's own action: there is no ctaAction
     * override and no postback branch, so a "postback" action here falls to the default dismiss.
     */
    private void onStarSubmitClicked(View v) {
        trackEvent("FEEDBACK_POPUP_SUBMITTED");
        String buttonEvent = feedbackModel.getOptions().get(selectedPosition).getAction();
        if (!TextUtils.isEmpty(buttonEvent))
        switch (buttonEvent) {
            case "open_chat":
                postFeedbackAndDismiss(feedbackModel);
                break;
            case "feedback":
                RatingFullScreenDialog fullScreenDialog = new RatingFullScreenDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("FEEDBACK_MODEL", feedbackModel);
                bundle.putInt("POSITION", selectedPosition);
                bundle.putString("source", source);
                fullScreenDialog.setArguments(bundle);
                fullScreenDialog.show(getActivity().getSupportFragmentManager(), "");
                break;
            default:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * The cross, "not now" and backdrop taps all log FEEDBACK_POPUP_DISMISSED before closing the
     * dialog.
     */
    private void onCrossClicked(View v) {
        trackEvent("FEEDBACK_POPUP_DISMISSED");
        dismissAllowingStateLoss();
    }

    private void onNotNowClicked(View v) {
        trackEvent("FEEDBACK_POPUP_DISMISSED");
        dismissAllowingStateLoss();
    }

    private void onDismissClicked(View v) {
        trackEvent("FEEDBACK_POPUP_DISMISSED");
        dismissAllowingStateLoss();
    }

    /**
     * Called by the welcome screen's delayed task, which may fire after the fragment has already
     * been removed; the isAdded() check covers that case.
     */
    private void dismissIfAttached() {
        if (isAdded()) dismissAllowingStateLoss();
    }

    /**
     * Clears the radio group first, so a repeated call does not duplicate options. Submit stays
     * hidden until onRadioChecked shows it.
     */
    private void buildRadioOptions() {
        binding.radioGroup.removeAllViews();
        binding.submitButton.setVisibility(View.INVISIBLE);
        List<InAppModel.RatingModel> options = feedbackModel.getOptions();
        for (int i = 0; i < options.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setTag(i);
            radioButton.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setTextColor(getResources().getColor(R.color.journey_text_color));
            // setPadding takes raw pixels, not dp, so the spacing shrinks on denser screens.
            radioButton.setPadding(10, 40, 10, 40);
            radioButton.setText(options.get(i).getText());
            // setButtonTintList exists from API 21 on; older devices keep the default button tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The first state matches disabled buttons through the negated attribute and the
                // second matches enabled ones; both get button_blue, so the tint never changes
                // with state.
                radioButton.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled,}, new int[]{android.R.attr.state_enabled}}, new int[]{getResources().getColor(R.color.button_blue), getResources().getColor(R.color.button_blue)}));
            }
            binding.radioGroup.addView(radioButton);
        }
        binding.radioGroup.setVisibility(View.VISIBLE);
        // Hides the star row so that only the radio list shows.
        binding.getRoot().findViewById(R.id.stars).setVisibility(View.GONE);
        // Collapses the description to zero height, rather than hiding it, when the model has no
        // default text.
        if (TextUtils.isEmpty(feedbackModel.getDefaultText()))
            binding.descriptionText.setHeight(0);
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
        binding.submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    /**
     * All five stars start with the unfilled image of the option at selectedPosition, which is 4
     * unless something set it earlier. Taps then swap the images through starClickListener.
     */
    private void showStarOptions() {
        binding.getRoot().findViewById(R.id.stars).setVisibility(View.VISIBLE);
        List<ImageView> starViews = collectStarViews();
        for (int i = 0; i < starViews.size(); i++) {
            starViews.get(i).setVisibility(View.VISIBLE);
            String image = feedbackModel.getOptions().get(selectedPosition).getImages().getUnfilled();
            Glide.with(getContext()).load(image).into(starViews.get(i));
        }
        binding.submitButton.setOnClickListener(v -> onStarSubmitClicked(v));
    }

    /**
     * Every event carries source under TYPE, together with the title and popup name, and is also
     * written to the log.
     */
    private void trackEvent(String type) {
        Logger.log("RatingFeedbackDialog", type + " " + source + " " + title);
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", source);
        bundle.putString("TITLE", title);
        bundle.putString("POPUP_NAME", popupName);
        ChatApplication.trackEvent(new AnalyticsEvents.Event(type, bundle));
    }

    private void showWelcomeScreen() {
        // A missing title or image sends the welcome screen straight to dismissAllowingStateLoss() instead of showing it
        // partly filled.
        if (TextUtils.isEmpty(welcomeModel.getTitle()) || TextUtils.isEmpty(welcomeModel.getImageUrl()))
            dismissAllowingStateLoss();
        else {
            // Welcome mode hides the rating area, submit button, prompt and actions. It shows only
            // the header image, the title, an optional subtitle and an optional cross button.
            binding.ratingLayout.rootLayout.setVisibility(View.GONE);
            binding.submitButton.setVisibility(View.GONE);
            ImageBindingAdapter.loadImage(binding.headerImage, welcomeModel.getImageUrl());
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(welcomeModel.getTitle());
            binding.promptText.setVisibility(View.GONE);
            if (welcomeModel.isCrossEnabled()) binding.crossButton.setVisibility(View.VISIBLE);
            else binding.crossButton.setVisibility(View.GONE);
            if (TextUtils.isEmpty(welcomeModel.getSubTitle())) binding.descriptionText.setVisibility(View.GONE);
            else {
                binding.descriptionText.setText(welcomeModel.getSubTitle());
                binding.descriptionText.setVisibility(View.VISIBLE);
            }
            binding.actionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the chosen option, then goes to the chat the same way whether the request succeeds or
     * fails.
     */
    private void postFeedbackAndDismiss(InAppModel model) {
        binding.progressView.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getBotApiService().postFeedbackContent(model.getOptions().get(selectedPosition)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                showThanksThenChat(model);
            }

            @Override
            public void onResponse(Call call, Response response) {
                showThanksThenChat(model);
            }
        });
    }

    /**
     * Binds the model with no item selected (-1), loads the header icon, wires the stars and picks
     * the option layout. The option helpers read the feedbackModel field, which holds this same
     * model on both call paths.
     */
    private void showFeedbackContent(InAppModel model) {
        binding.progressView.setVisibility(View.INVISIBLE);
        binding.setModel(model);
        binding.setSelectedIndex(-1);
        ImageBindingAdapter.loadImage(binding.headerImage, model.getBackground().getBackGround().getIconUrl());
        bindStarClicks();
        chooseOptionLayout(model);
    }

    private void fetchFeedbackContent() {
        binding.progressView.setVisibility(View.VISIBLE);
        // The build flag chooses which content set is requested: "prod" in production builds,
        // "dev" otherwise.
        String environment = AppFlags.isProd ? "prod" : "dev";
        // Uses getDialog()'s context when getActivity() is null; with no network, dismissAllowingStateLoss() runs at once.
        if (NetworkChecker.isNetworkConnected(getActivity() != null ? getActivity() : getDialog().getContext())) {
            ApiClient.getInstance().getPublicService().getFeedbackContent(environment).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    dismissAllowingStateLoss();
                    Logger.log("failed", "onFailure: ");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response can arrive after the dialog has closed; returning then avoids
                    // touching a detached fragment.
                    if (!isAdded()) return;
                    if (response.code() == 200 && response.body() != null) {
                        feedbackModel = ((InAppModel) response.body());
                        // A body without a title counts as no content and closes the dialog.
                        if (feedbackModel.getTitle() == null) dismissAllowingStateLoss();
                        else showFeedbackContent(((InAppModel) response.body()));
                    } else dismissAllowingStateLoss();
                }
            });
        } else dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // restoreArguments must run before showWelcome and the models are read below.
        restoreArguments(getArguments());
        if (showWelcome) {
            // Only the welcome screen gets the custom window animation.
            getDialog().getWindow().setWindowAnimations(R.style.feedback_window_animation);
        }
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dismiss_bg);
        binding = DataBindingUtil.inflate(inflater, R.layout.rating_feedback_dialog, container, false);

        binding.crossButton.setOnClickListener(v -> onCrossClicked(v));
        binding.notNowButton.setOnClickListener(v -> onNotNowClicked(v));
        binding.dismissView.setOnClickListener(v -> onDismissClicked(v));

        if (showWelcome) {
            if (welcomeModel != null) {
                showWelcomeScreen();
                // postDelayed reads welcomeModel's delay as milliseconds; when it expires the
                // dialog closes itself, provided it is still attached.
                new Handler().postDelayed(() -> dismissIfAttached(), welcomeModel.getDelay());
            } else {
                dismissAllowingStateLoss();
            }
        } else {
            // A feedback model passed in the arguments is shown directly; otherwise the content is
            // fetched from the server.
            if (feedbackModel != null) showFeedbackContent(feedbackModel);
            else fetchFeedbackContent();
        }
        // FEEDBACK_POPUP_SEEN is logged for every feedback prompt, even one that a failed fetch
        // later dismisses.
        if (!showWelcome) trackEvent("FEEDBACK_POPUP_SEEN");
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Handles a tap on any star; the tag must be a String holding the star's index. For example,
     * tag "2" sets selectedPosition to 2: stars 0 and 1 get the filled image, star 2 gets the
     * selected image, its option text and a pulse, and stars 3 and 4 go unfilled. Every image
     * comes from option 2.
     */
    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int selectedStar = Integer.valueOf((String) v.getTag());
                selectedPosition = selectedStar;
                List<ImageView> starViews = collectStarViews();
                for (int i = 0; i < starViews.size(); i++) {
                    if (i < selectedStar) {
                        String image = feedbackModel.getOptions().get(selectedPosition).getImages().getFilled();
                        Glide.with(v.getContext()).load(image).into(starViews.get(i));
                    } else if (i == selectedStar) {
                        // Replaces the -1 that showFeedbackContent put in the binding with the
                        // tapped star's index.
                        binding.setSelectedIndex(i);
                        String image = feedbackModel.getOptions().get(selectedPosition).getImages().getSelected();
                        binding.descriptionText.setText(feedbackModel.getOptions().get(selectedPosition).getText());
                        Glide.with(v.getContext()).load(image).into(starViews.get(i));
                        // The pulse scales the star up to 130% and back over 500 ms, slowing as it
                        // goes.
                        YoYo.with(new PulseAnimator() {
                            @Override
                            public void prepare(View target) {
                                getAnimatorAgent().playTogether(
                                        ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.3f, 1f),
                                        ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.3f, 1f));
                            }
                        }).repeatMode(ValueAnimator.REVERSE).duration(500).interpolate(new DecelerateInterpolator()).playOn(starViews.get(i));
                    } else {
                        String image = feedbackModel.getOptions().get(selectedPosition).getImages().getUnfilled();
                        Glide.with(v.getContext()).load(image).into(starViews.get(i));
                    }
                }
            }
        }
    };
}
