/*
 * Shows one tool pack: it reads a serialized pack model from the launching intent, fetches that
 * pack's tools from the bot API, and fills a collapsing header and a RecyclerView list. onCreate
 * wires the header scroll listener and buttons, then loadFromIntent starts loadToolPack; its
 * success callback hands the body to bindToolModel, which either shows the empty state or posts
 * showTools 500 ms later to set the gradient, the adapter and the favourite observer. The fields
 * toolModel, action, toolPackBaseModel and selectedItem carry state between list callbacks, the
 * unlock dialog and onActivityResult. Item taps branch to a postback CTA, a locked-item sell
 * screen (request 6600), audio playback or a new chat (request 432).
 */
package bot.touchkin.ui.toolkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.ToolAdapter;
import app.databinding.ToolsBinding;

import api.ApiClient;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import base.BaseActivity;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.Cta;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.media.ExoPlayer;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.NetworkChecker;
import bot.touchkin.viewmodel.ToolSearchVM;
import bot.wysa.research.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.databinding.image.ImageBindingAdapter;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieComposition;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToolsActivity extends BaseActivity {

    private ToolsBinding binding;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Replaced by the pack id in loadToolPack and sent as GROUP in the TL_CLICKED analytics event;
     * stays "others" if no pack is ever loaded.
     */
    private String group = "others";
    private ToolModel toolModel;
    /**
     * Item last sent to a sell screen or the audio player; onActivityResult reads it to open the
     * chat once a sell screen returns CONTINUE_TOOL.
     */
    PlansModel.Item selectedItem;
    private OnboardingViewModel ctaViewModel;
    private ToolPackModel.ToolPackBaseModel toolPackBaseModel;
    private ToolSearchVM toolSearchViewModel;
    /**
     * Null until showTools runs; updateStatusBarColor uses its first colour for the expanded
     * header.
     */
    private CardsItem.GradientColor gradientColor = null;
    /**
     * Copied from the loaded tool model; the value "unlock_reward" makes the banner and locked
     * items open the unlock dialog instead of a sell screen.
     */
    private String action;
    private Snackbar snackbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Status bar and window background are set to the theme colour before the activity and its
        // layout are created.
        applyWindowTheme();
        super.onCreate(savedInstanceState);
        binding = (ToolsBinding) DataBindingUtil.setContentView(this, bot.wysa.research.R.layout.activity_tools);
        toolbar = binding.toolbar;
        collapsingToolbar = binding.collapsingToolbar;
        collapsingToolbar.setCollapsedTitleTextAppearance(bot.wysa.research.R.style.toolsCollapsedToolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(bot.wysa.research.R.style.toolsExpandedToolbar);
        addOffsetListener(binding.appBarLayout);
        binding.backButton.setOnClickListener(this::onToolbarBackClick);
        binding.unlockBanner.setOnClickListener(this::onUnlockBannerClick);
        // loadToolPack only enqueues a request, and showTools is posted to the main looper, so
        // both view models below are assigned before any loaded data reaches code that uses them.
        loadFromIntent();
        setupTransition();
        toolSearchViewModel = new ViewModelProvider(this).get(ToolSearchVM.class);
        ctaViewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);

    }

    private void onUnlockBannerClick(View view) {
        // The banner only becomes visible in bindToolModel, so by the time it can be tapped
        // toolModel and action hold the loaded pack.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("unlock_reward")) {
            showUnlockDialog(toolModel);
        } else {
            Intent intent = new Intent(this, ToolPremiumActivity.class);
            intent.putExtra("SRC_OPEN", "TP_BANNER");
            // Same request code as openLockedItem, so both sell-screen paths share the result
            // handling in onActivityResult.
            startActivityForResult(intent, 6600);
        }
    }

    private void onToolbarBackClick(View view) {
        onBackPressed();
    }

    private void loadFromIntent() {
        // The pack is loaded only when the extras carry a "model" bundle with
        // TOOL_PACK_BASE_MODEL; otherwise toolPackBaseModel stays null and nothing is fetched.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getBundleExtra("model");
            if (getIntent().getBundleExtra("model") != null) {
                if (bundle != null && bundle.containsKey("TOOL_PACK_BASE_MODEL")) {
                    this.toolPackBaseModel = (ToolPackModel.ToolPackBaseModel) bundle.getSerializable("TOOL_PACK_BASE_MODEL");
                    if (this.toolPackBaseModel != null) {
                        loadToolPack(toolPackBaseModel, false);
                    }
                }
                // Hidden until bindToolModel learns whether the pack is unlocked.
                binding.unlockBanner.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void applyWindowTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(bot.wysa.research.R.color.secondary_theme));
            getWindow().setBackgroundDrawableResource(bot.wysa.research.R.color.secondary_theme);
        }
    }

    private void setupTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applies only on API 21 and above, giving the shared-element entry a 500 ms
            // accelerate-decelerate curve.
            getWindow().getSharedElementEnterTransition().setInterpolator(new AccelerateDecelerateInterpolator());
            getWindow().getSharedElementEnterTransition().setDuration(500L);
        }
    }

    private void addOffsetListener(AppBarLayout toolbarHeader) {
        toolbarHeader.addOnOffsetChangedListener((layout, verticalOffset) -> onOffsetChanged(toolbarHeader, layout, verticalOffset));
    }

    // Fades the header content and switches the back icon and status bar colour while the app bar collapses
    private void onOffsetChanged(AppBarLayout toolbarHeader, AppBarLayout layout, int verticalOffset) {
        // An offset of 0 means the header is fully expanded, so every header view returns to full
        // opacity and the expanded back icon and gradient status bar are restored.
        if (verticalOffset == 0) {
            binding.backButton.setBackground(null);
            binding.backButton.setBackground(getResources().getDrawable(bot.wysa.research.R.drawable.back_arrow_24dp));
            binding.headerContent.setAlpha((float) 1.0);
            binding.tagText.setAlpha(0.8f);
            binding.subtitleText.setAlpha((float) (1.0));
            binding.unlockBanner.setAlpha((float) 1.0);
            updateStatusBarColor(false);
        } else {
            // Each alpha falls by the scrolled fraction. With a scroll range of 400 and an offset
            // of -100 the fraction is 0.25: header 0.75, tag 0.25, subtitle 0.25, banner 0.15.
            binding.headerContent.setAlpha((float) (1.0 - Math.abs(verticalOffset / (float) toolbarHeader.getTotalScrollRange())));
            binding.tagText.setAlpha(0.5f - Math.abs(verticalOffset / (float) toolbarHeader.getTotalScrollRange()));
            binding.subtitleText.setAlpha((float) (0.5 - Math.abs(verticalOffset / (float) (toolbarHeader.getTotalScrollRange()))));
            binding.unlockBanner.setAlpha((float) (0.4 - Math.abs(verticalOffset / (float) (toolbarHeader.getTotalScrollRange()))));

            // The tag reaches 0.1 once the fraction is 0.4 (offset -160 of 400); from there the
            // collapsed back icon and theme status bar colour are used.
            if (binding.tagText.getAlpha() <= 0.1f) {
                binding.backButton.setBackground(null);
                binding.backButton.setBackground(getResources().getDrawable(bot.wysa.research.R.drawable.flexible_back_image));
                updateStatusBarColor(true);
            } else {
                binding.backButton.setBackground(null);
                binding.backButton.setBackground(getResources().getDrawable(bot.wysa.research.R.drawable.back_arrow_24dp));
                updateStatusBarColor(false);
            }
        }
        // At the full scroll range, e.g. an offset of -400 of 400, the collapsed icon and theme
        // colour are applied directly.
        if (Math.abs(verticalOffset) == layout.getTotalScrollRange()) {
            binding.backButton.setBackground(null);
            binding.backButton.setBackground(getResources().getDrawable(bot.wysa.research.R.drawable.flexible_back_image));
            updateStatusBarColor(true);
        }

    }

    /**
     * True gives the theme colour used when collapsed; false gives the header gradient colour. Has
     * no effect below API 21.
     */
    private void updateStatusBarColor(boolean isScrolled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isScrolled) {
                getWindow().setStatusBarColor(getResources().getColor(bot.wysa.research.R.color.secondary_theme));
            } else {
                // Until showTools sets gradientColor, the expanded status bar is black. After that
                // a missing or unparsable first gradient colour is logged and the colour is kept.
                try {
                    getWindow().setStatusBarColor(android.graphics.Color.parseColor(gradientColor != null ? gradientColor.getColors().get(0) : "#000000"));
                } catch (Exception e) {
                    bot.touchkin.utils.Logger.log("EXCEPTION", e.getMessage());
                }
            }
        }
    }

    /**
     * Records the pack id as the analytics group and shows progress. With refresh set, the request
     * goes to getUpdatedToolsInfo instead of getToolsInfo, and only that second call is enqueued.
     * Every outcome hides the progress bar.
     */
    private void loadToolPack(ToolPackModel.ToolPackBaseModel toolPackBaseModel, boolean refresh) {
        group = toolPackBaseModel.getToolPackId();
        showProgress();
        Call<ToolModel> toolModelCall = ApiClient.getInstance().getBotApiService().getToolsInfo(toolPackBaseModel.getToolPackId());
        if (refresh) {
            toolModelCall = ApiClient.getInstance().getBotApiService().getUpdatedToolsInfo(toolPackBaseModel.getToolPackId());
        }
        toolModelCall.enqueue(new Callback<ToolModel>() {
            @Override
            public void onFailure(Call<ToolModel> call, Throwable t) {
                hideProgress();
                // A transport failure shows the tools-loading error with a retry action.
                showRetrySnackbar(TranslationManager.getTranslation(ToolsActivity.this, "error_tools_loading", R.string.error_tools_loading));
            }

            @Override
            public void onResponse(Call<ToolModel> call, Response<ToolModel> response) {
                // Success needs status 200, a body and a non-null tool list; anything else, such
                // as a 500 or a body without a list, shows the connection error with retry.
                if (response.code() == 200 && response.body() != null && response.body().getToolModelList() != null) {
                    bindToolModel(response.body());
                    hideProgress();
                } else {
                    hideProgress();
                    showRetrySnackbar(TranslationManager.getTranslation(ToolsActivity.this, "error_connect", R.string.error_connect));
                }
            }
        });
    }

    /**
     * Retry reloads the stored pack with the normal endpoint, never the refresh one.
     */
    private void onRetryClick(View view) {
        loadToolPack(this.toolPackBaseModel, false);
    }

    private void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the model for the banner, the unlock dialog and favourite updates. An empty list
     * switches to the empty state and returns before the banner, action and header are set. The
     * Lottie header loads asynchronously from its URL, and the list is shown 500 ms later, the
     * same length as the shared-element transition.
     */
    private void bindToolModel(ToolModel toolModel) {
        this.toolModel = toolModel;
        if (toolModel.getToolModelList() != null && toolModel.getToolModelList().size() == 0) {
            showEmptyState(toolModel);
            return;
        }
        if (!TextUtils.isEmpty(toolModel.getCtaTitle())) {
            binding.unlockBanner.setText(toolModel.getCtaTitle());
        }
        action = toolModel.getAction();

        // The unlock banner shows only for packs that are not unlocked.
        if (toolModel.isUnlocked()) {
            binding.unlockBanner.setVisibility(View.INVISIBLE);
        } else {
            binding.unlockBanner.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(toolModel.getLottie())) {
            LottieCompositionFactory.fromUrl(binding.lottieView.getContext(), toolModel.getLottie())
                    .addListener(this::setLottieComposition)
                    .addFailureListener(ToolsActivity::logError);
        }
        toolbar.setTitle(toolModel.getTitle());
        toolbar.setContentDescription(toolModel.getTitle());
        binding.subtitleText.setText(!TextUtils.isEmpty(toolModel.getSubtitle()) ? toolModel.getSubtitle() : "");
        binding.tagText.setText(toolModel.getTag());
        binding.tagText.setContentDescription(toolModel.getTag());

        binding.setModel(toolModel);
        binding.toolsList.setLayoutManager(new LinearLayoutManager(this));

        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation);
        new Handler(Looper.getMainLooper()).postDelayed(() -> showTools(toolModel, animation), 500);

    }

    /**
     * Hides the header and list in favour of the empty layout, and uses the collapsed status bar
     * colour because no header is shown. Server texts and image replace the layout defaults only
     * when title, description and image URL are all non-empty.
     */
    private void showEmptyState(ToolModel toolModel) {
        updateStatusBarColor(true);
        binding.appBarLayout.setVisibility(View.GONE);
        binding.toolsList.setVisibility(View.GONE);
        binding.emptyStateLayout.setVisibility(View.VISIBLE);
        binding.emptyBackButton.setBackground(null);
        binding.emptyBackButton.setBackground(getResources().getDrawable(bot.wysa.research.R.drawable.flexible_back_image));
        if (!TextUtils.isEmpty(toolModel.getEmptyStateConifg().getTitle()) && !TextUtils.isEmpty(toolModel.getEmptyStateConifg().getDescription()) && !TextUtils.isEmpty(toolModel.getEmptyStateConifg().getImageUrl())) {
            binding.emptyTitle.setText(toolModel.getEmptyStateConifg().getTitle());
            binding.emptyDescription.setText(toolModel.getEmptyStateConifg().getDescription());
            AppUtils.loadImageFromUrl(binding.emptyImage, toolModel.getEmptyStateConifg().getImageUrl(), false);
        }
        binding.emptyBackButton.setOnClickListener(this::onEmptyBackClick);
    }

    /**
     * Sets gradientColor before recolouring the status bar so the expanded colour comes from this
     * pack. The hasObservers check registers the favourite observer only once, even when the pack
     * reloads after a retry or unlock. The observer reads the toolModel field when it fires, so it
     * works on the latest loaded model.
     */
    private void showTools(ToolModel toolModel, LayoutAnimationController animation) {

        gradientColor = toolModel.getBackground().getGradient();
        updateStatusBarColor(false);
        ImageBindingAdapter.loadImage(binding.backgroundImage, toolModel.getBackground().getImageUrl());
        binding.toolsList.setLayoutAnimation(animation);
        setupAdapter(toolModel);
        if (!toolSearchViewModel.getMarkToolFav().hasObservers()) {
            toolSearchViewModel.getMarkToolFav().observe(this, item -> onFavoriteChanged(ToolsActivity.this.toolModel, (PlansModel.Item) item));
        }
    }

    private void onEmptyBackClick(View view) {
        onBackPressed();
    }


    /**
     * A new adapter is built on each load, so reloading replaces the list contents.
     */
    private void setupAdapter(ToolModel toolModel) {
        ToolAdapter toolAdapter = new ToolAdapter(toolModel, new ToolAdapter.Listener() {
            @Override
            public void onCardClick(CardsItem item) {
            }

            @Override
            public void onToolPackSelected(ToolPackModel.ToolPackBaseModel toolPackBaseModel, Pair imagePair, Pair titlePair, String models, int position) {
            }


            @Override
            public void onEmptyAction() {

            }

            @Override
            public void onItemAction(PlansModel.Item item, String source) {
                // Logs every tap before routing it, with HAS_ACCESS as the string "false" for
                // locked items and "true" otherwise.
                Bundle bundle = new Bundle();
                bundle.putString("HAS_ACCESS",item.isLocked() ? "false":"true");
                bundle.putString("GROUP", group);
                bundle.putInt("LEVEL", item.getLevel());
                ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TL_CLICKED", bundle), true);
                // Routing order: a postback action wins even for locked items, then locked items
                // go to the unlock or sell flow, then audio items play, and the rest open a chat.
                if (!TextUtils.isEmpty(item.getAction()) && item.getAction().equals("postback")) {
                    sendPostbackAction(item);
                } else {
                    if (item.isLocked()) {
                        openLockedItem(toolModel, item);
                    } else if (item.isAudioAction()) {
                        playAudioItem(item);
                    } else {
                        openTool(item, false, item.isAvailable());
                    }
                }
            }

            @Override
            public void onItemDetailsClick(PlansModel.Item item) {
                if (toolSearchViewModel != null) {
                    // The item is stored in the shared view model before the description dialog is
                    // shown.
                    toolSearchViewModel.selectTool(item);
                    ToolDescriptionDialog toolDescriptionDialog = new ToolDescriptionDialog("toolpackId", this);
                    toolDescriptionDialog.show(getSupportFragmentManager(), "tool_description");
                }
            }

            @Override
            public void onItemLongPress(PlansModel.Item item) {
                // Progress is hidden by onFavoriteChanged when the view model emits. Toggling
                // needs the observer from showTools and no toggle already running.
                showProgress();
                if (toolSearchViewModel.getMarkToolFav().hasObservers() && !toolSearchViewModel.isMarkingFav()) {
                    toolSearchViewModel.toggleFavorite(item);
                    // The toast text is chosen from the item's favourite flag as read after
                    // toggleFavorite returns: not favourite gives "remove_fav", favourite gives
                    // "add_fav".
                    String message = !item.getFavorite() ? TranslationManager.getTranslation(ToolsActivity.this, "remove_fav", R.string.remove_fav) : TranslationManager.getTranslation(ToolsActivity.this, "add_fav", R.string.add_fav);
                    Toast.makeText(ToolsActivity.this, message, Toast.LENGTH_SHORT).show();
                    trackFavoriteClick(item);
                    ToolsActivity.this.refreshSubscription();
                }
            }
        }, "toolkit");
        binding.toolsList.setAdapter(toolAdapter);
    }

    /**
     * Mirrors the new favourite flag into the model at the item's position and rebinds that row
     * with the "fav_icon_changed" payload, so list and adapter positions must match. In a
     * favourites pack an unfavourited item is removed, and the whole list is refreshed 300 ms
     * later.
     */
    private void onFavoriteChanged(ToolModel toolModel, PlansModel.Item item) {
        hideProgress();
        updateExerciseCount(toolModel);
        if (item != null) {
            toolModel.getToolModelList().get(item.getItemPosition()).setFavorite(item.getFavorite());
            binding.toolsList.getAdapter().notifyItemChanged(item.getItemPosition(), "fav_icon_changed");
        }
        if (item != null && toolModel.isFavoritesToolpack() && !item.getFavorite()) {
            toolModel.getToolModelList().remove(item.getItemPosition());
            binding.toolsList.getAdapter().notifyItemRemoved(item.getItemPosition());
            new Handler(Looper.getMainLooper()).postDelayed(this::refreshList, 300);
        }
    }

    /**
     * Counts one less than the list size: a list of 3 shows "2" with the plural text, and a list
     * of 2 shows "1" with the singular text. The tag changes only for a non-empty favourites pack.
     */
    private void updateExerciseCount(ToolModel toolModel) {
        String exerciseCountText;
        if (toolModel.getToolModelList().size() - 1 == 1) {
            exerciseCountText = TranslationManager.getTranslation(ToolsActivity.this, "exercise_count_one", R.string.exercise_count_one);
        } else {
            exerciseCountText = TranslationManager.getTranslation(ToolsActivity.this, "exercise_count_multiple", R.string.exercise_count_multiple);
        }
        if (toolModel.isFavoritesToolpack() && toolModel.getToolModelList().size() > 0) {
            binding.tagText.setText((toolModel.getToolModelList().size() - 1) + " " + exerciseCountText);
            binding.tagText.setContentDescription((toolModel.getToolModelList().size() - 1) + " " + exerciseCountText);
        }

    }

    private void refreshList() {
        this.binding.toolsList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Logs the title, the item's group as source, and whether the item is now added or removed.
     */
    private void trackFavoriteClick(PlansModel.Item item) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", item.getTitle());
        bundle.putString("source", item.getGroup());
        bundle.putString("STATUS", item.getFavorite() ? "added" : "removed");
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("FAV_BTN_CLICKED", bundle), true);
    }

    private static void logError(Throwable throwable) {
    }

    /**
     * With the unlock_reward action the unlock dialog opens instead. Otherwise the item is
     * remembered and a "coach" sell-screen type opens ConversionPlans with that type, while any
     * other type opens ToolPremiumActivity. Both carry CONTINUE_TOOL and the item, so a successful
     * purchase can continue straight into the tool.
     */
    private void openLockedItem(ToolModel toolModel, PlansModel.Item item) {
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("unlock_reward")) {
            showUnlockDialog(toolModel);
        } else {
            this.selectedItem = item;
            Intent intent;
            if (!TextUtils.isEmpty(item.getSellScreenType()) && item.getSellScreenType().equals("coach")) {
                intent = new Intent(this, ConversionPlans.class);
                intent.putExtra("SELL_SCREEN_TYPE", item.getSellScreenType());
            } else {
                intent = new Intent(this, ToolPremiumActivity.class);
            }
            Bundle bundle = new Bundle();
            intent.putExtra("SRC_OPEN", "TP_TILE");
            intent.putExtra("SOURCE", "tools");
            bundle.putBoolean("CONTINUE_TOOL", true);
            bundle.putSerializable("ITEM", selectedItem);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6600);
        }

    }

    /**
     * Does nothing when offline or when the item has no buttons, and shows no message in either
     * case. Question and task ids come from the first button's payload and are cast to String.
     */
    private void openTool(PlansModel.Item item, boolean isSurvey, boolean isAvailable) {
        if (NetworkChecker.isNetworkConnected(this)) {
            if (item.getButtons() != null && item.getButtons().size() > 0) {
                String questionId = (String) item.getButtons().get(0).getPayload().get("questionId");
                String taskId = (String) item.getButtons().get(0).getPayload().get("taskId");
                String toolPack = !TextUtils.isEmpty(item.getToolPackId()) ? item.getToolPackId() : "Unknown";
                int level = item.getLevel();
                if (isSurvey) {
                    // In the survey branch the science sheet allows an attempt only when the item
                    // is both available and unlocked.
                    boolean isAvailableforAttempt = item.isAvailable() && !item.isLocked();
                    AppUtils.showScienceBehind(getSupportFragmentManager(), questionId, taskId, toolPack, level, isAvailable, isAvailableforAttempt, item.getRequirement(), item.getSource());
                } else {
                    // The chat starts fresh with the item as its trigger, under request code 432,
                    // whose OK result closes this screen in onActivityResult.
                    ChatFragment.sessionResumed = false;
                    Intent openChat = new Intent(ToolsActivity.this, WysaChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("trigger_tools", item);
                    bundle.putBoolean("start-new-chat", true);
                    openChat.putExtras(bundle);
                    startActivityForResult(openChat, 432);
                    ToolsActivity.this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
                }
            }
        }
    }

    private void setLottieComposition(LottieComposition lottieComposition) {
        binding.lottieView.setComposition(lottieComposition);
        binding.lottieView.playAnimation();
    }

    /**
     * Wraps the item's payload and URI in a card for the view model; each tap attaches an observer
     * tied to this activity's lifecycle.
     */
    private void sendPostbackAction(PlansModel.Item item) {
        CardsItem cards = new CardsItem();
        cards.setPayload(item.getPayload());
        cards.setUri(item.getUri());
        ctaViewModel.observeCtaAction(cards).observe(this, cta -> handleCtaClick((Cta) cta));
    }

    private void handleCtaClick(Cta cta) {
        // CTAs that are null or have an empty action are ignored.
        if (cta != null && !TextUtils.isEmpty(cta.getAction())) {
            openCtaUri(cta);
        }
    }

    private void openCtaUri(Cta cta) {
        // Only open_uri and external_uri actions are handled. URIs containing "youtube" go to the
        // YouTube intent, except those containing "img.youtube.com", which open as deep links like
        // every other URI.
        if ("open_uri".equalsIgnoreCase(cta.getAction()) || "external_uri".equalsIgnoreCase(cta.getAction())) {
            if (cta.getUri().contains("youtube") && !cta.getUri().contains("img.youtube.com")) {
                Intent intent = AppUtils.getYoutubeIntent(getPackageManager(), cta.getUri());
                startActivity(intent);
            } else {
                AppUtils.openDeepLink(this, cta.getUri());
            }
        }
    }

    /**
     * Items without audio content do nothing. Otherwise the start is reported and the player opens
     * with the content, and no result is expected back.
     */
    private void playAudioItem(PlansModel.Item item) {
        this.selectedItem = item;
        if (item.getAudioContent() != null) {
            markStarted(selectedItem);
            Intent exoPlayerActivity = new Intent(ToolsActivity.this, ExoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("CONTENT", selectedItem.getAudioContent());
            exoPlayerActivity.putExtras(bundle);
            startActivity(exoPlayerActivity);
        }
    }

    private void markStarted(PlansModel.Item item) {
        // Skipped when there is no first button. The start report is
        // fire-and-forget, and its result is ignored.
        if (item.getButtons() != null && !item.getButtons().isEmpty() && item.getButtons().get(0) != null) {
            ApiClient.getInstance().getBotApiService().markToolStarted(item.getButtons().get(0).getPayload())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            //Do nothing
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            //Do nothing
                        }
                    });
        }
    }


    /**
     * Only RESULT_OK is handled. For 6600, REFRESH_TOOLS reloads the pack, and CONTINUE_TOOL
     * reloads it and opens the chat for selectedItem; a 6600 result without extras does nothing.
     * Any other request code, such as the chat's 432, passes its result to this activity's caller
     * and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6600) {
                if (data != null && data.getExtras() != null) {
                    if (data.hasExtra("REFRESH_TOOLS")) {
                        loadToolPack(toolPackBaseModel, false);
                    } else if (data.hasExtra("CONTINUE_TOOL")) {
                        loadToolPack(toolPackBaseModel, false);
                        ChatFragment.sessionResumed = false;
                        Intent openChat = new Intent(ToolsActivity.this, WysaChatActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("trigger_tools", selectedItem);
                        bundle.putBoolean("start-new-chat", true);
                        openChat.putExtras(bundle);
                        startActivityForResult(openChat, 432);
                        ToolsActivity.this.overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);

                    }
                }
            } else {
                setResult(resultCode, data);
                onBackPressed();
            }
        }
    }

    /**
     * Sets the fade transition before finish; the shared onBackPressed path uses it too.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Builds and shows the dialog only when the model has a confirmation popup. Server texts
     * replace the layout defaults only when non-empty, and an empty title hides the title view.
     * The window is styled after show(): a theme-coloured rounded rectangle with a 40 px radius
     * and a 3 px stroke, 100 px narrower than the screen, so a 1080 px display gives 980 px.
     */
    private void showUnlockDialog(ToolModel toolModel) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ToolsActivity.this, R.style.AlertDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(ToolsActivity.this);
        final View toolDownloadDialogView = inflater.inflate(R.layout.unlock_tool, null);
        dialogBuilder.setCancelable(true);
        TextView unlock = toolDownloadDialogView.findViewById(R.id.unlock);
        TextView cancel = toolDownloadDialogView.findViewById(R.id.cancel);
        TextView title = toolDownloadDialogView.findViewById(R.id.title);
        TextView message = toolDownloadDialogView.findViewById(R.id.message);
        dialogBuilder.setView(toolDownloadDialogView);
        if (toolModel.getConfirmationPopup() != null) {
            if (toolModel.getConfirmationPopup().getConfirm() != null && !TextUtils.isEmpty(toolModel.getConfirmationPopup().getConfirm().getTitle())) {
                unlock.setText(toolModel.getConfirmationPopup().getConfirm().getTitle());
            }
            if (toolModel.getConfirmationPopup().getDeny() != null && !TextUtils.isEmpty(toolModel.getConfirmationPopup().getDeny().getTitle())) {
                cancel.setText(toolModel.getConfirmationPopup().getDeny().getTitle());
            }
            if (!TextUtils.isEmpty(toolModel.getConfirmationPopup().getMessage())) {
                message.setText(toolModel.getConfirmationPopup().getMessage());
            }
            if (!TextUtils.isEmpty(toolModel.getConfirmationPopup().getTitle())) {
                title.setText(toolModel.getConfirmationPopup().getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
            final AlertDialog alertDialog = dialogBuilder.create();

            unlock.setOnClickListener(view -> onUnlockConfirm(alertDialog, view));
            cancel.setOnClickListener(view -> dismissDialog(alertDialog, view));
            alertDialog.show();
            if (alertDialog.getWindow() != null) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setCornerRadius(40);
                shape.setColor(ContextCompat.getColor(this, R.color.secondary_theme));
                shape.setStroke(3, ContextCompat.getColor(this, R.color.secondary_theme));
                alertDialog.getWindow().setBackgroundDrawable(shape);
                alertDialog.getWindow().setLayout(width - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Reloads through the refresh endpoint so the list reflects the unlock.
     */
    private void onUnlockConfirm(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        loadToolPack(toolPackBaseModel, true);
    }

    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    /**
     * The snackbar is indefinite and stays until retry is tapped. It is anchored to the list with
     * 100 px of bottom padding, and each failure creates a new one stored in the field.
     */
    private void showRetrySnackbar(String message) {
        snackbar = Snackbar.make(binding.toolsList, message, Snackbar.LENGTH_INDEFINITE).setAction(TranslationManager.getTranslation(this, "retry", R.string.retry), this::onRetryClick);
        snackbar.getView().setPadding(0, 0, 0, 100);
        snackbar.show();
    }



}
