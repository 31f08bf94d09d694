/*
 * Shows a plan item's details as a horizontal page strip over a gradient background with looping
 * Lottie animations, and opens a media screen for the chosen detail. onCreate reads a serialized
 * PlansModel.Item from the "ITEM" extra, or finishes if it is absent. It builds one page per
 * detail and loads a shared circle animation plus the first detail's animation. Tapping a page
 * updates selectedIndex, the background, the status bar, the description and the animation. The
 * play button fades the controls out, logs analytics and, 500 ms later, starts ActivityTabMedia
 * with a shared-element transition; onActivityResult restores the controls.
 */
package bot.touchkin.ui.shield;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.media.ActivityTabMedia;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.tablayout.HorizontalPageStrip;
import bot.wysa.research.R;

import app.databinding.LoaderLayoutBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

public class ActivityShield extends BaseActivity {
    /**
     * Request code that identifies the media screen's result in onActivityResult.
     */
    private final int shieldRequestCode = 4231;
    private HorizontalPageStrip pageStrip;
    /**
     * Index into details of the page shown. It starts at 0 to match the first detail that onCreate
     * loads.
     */
    private int selectedIndex = 0;
    /**
     * Raw list of the item's details, cast to PlansModel.Detail at each use.
     */
    private List details;
    private LoaderLayoutBinding binding;
    /**
     * Created on the UI looper in onCreate, used for the delayed media launch, and cleared in
     * onDestroy.
     */
    private Handler handler;
    /**
     * Elapsed-realtime stamp of the last accepted play tap, used to ignore taps less than a second
     * apart.
     */
    private long lastPlayClickMillis;
    /**
     * INDEX reads selectedIndex, which onItemSelected sets to position before calling here. TYPE
     * depends on the detail: no audio URL gives SRT, audio with no SRT gives AUDIO, and both
     * present gives MEDIA.
     */
    private void trackItemClick(PlansModel.Item item, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", selectedIndex);
        bundle.putString("TEXT", item.getDetails().get(position).getButtonTitle());
        bundle.putString("SOURCE", item.getTitle());

        if (TextUtils.isEmpty(item.getDetails().get(position).getAudioUrl())) {
            bundle.putString("TYPE", "SRT");
        } else if (!TextUtils.isEmpty(item.getDetails().get(position).getAudioUrl()) && TextUtils.isEmpty(item.getDetails().get(position).getSrt())) {
            bundle.putString("TYPE", "AUDIO");

        } else {
            bundle.putString("TYPE", "MEDIA");

        }
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("SS_ITEM_CLICKED", bundle), true);
    }

    private void playItemLottie(LottieComposition composition) {
        binding.loaderAnimation.setComposition(composition);
        // An infinite repeat keeps the animation looping until another composition replaces it.
        binding.loaderAnimation.setRepeatCount(ValueAnimator.INFINITE);
        binding.loaderAnimation.playAnimation();
    }

    /**
     * DOMAIN is added only when a host can be parsed, and REASON is empty when the throwable has
     * no message. The URL is read from selectedIndex when the failure arrives, so a later page tap
     * changes which URL is reported.
     */
    private void logItemLottieFailure(PlansModel.Item item, Throwable throwable) {
        String uri = item.getDetails().get(selectedIndex).getLottieUrl();
        Bundle bundle = new Bundle();
        bundle.putString("FILENAME",
                AppUtils.getFileNameWithoutExtension(uri));
        bundle.putString("URI", uri);
        if (AppUtils.getHostFromUrl(uri) != null)
            bundle.putString("DOMAIN", AppUtils.getHostFromUrl(uri));
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", throwable.getLocalizedMessage() != null ? AppUtils.truncate(throwable.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", bundle));
    }

    private void onItemSelected(PlansModel.Item item, View view, int position) {
        // Set first because trackItemClick and every lookup below read selectedIndex.
        selectedIndex = position;
        trackItemClick(item, position);
        try {
            // A missing background or gradient, or any other exception here, is only logged and
            // leaves the previous window background in place.
            getWindow().setBackgroundDrawable(BackgroundDrawables.createGradientDrawable(((PlansModel.Detail) details.get(selectedIndex)).getBackground().getGradient().getColors()));
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }

        // An empty description leaves the previous page's text, which still fades in below.
        if (!TextUtils.isEmpty(item.getDetails().get(position).getDescription())) {
            binding.titleText.setText(Html.fromHtml(item.getDetails().get(position).getDescription()));
        }
        AppUtils.fadeIn(binding.titleText, 200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The status bar takes the first gradient color; Color.parseColor throws
                // IllegalArgumentException on an unparsable string, and that is caught here.
                getWindow().setStatusBarColor(Color.parseColor(item.getDetails().get(selectedIndex).getBackground().getGradient().getColors().get(0)));
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        }
        // Each tap starts a new asynchronous load, and its composition is applied to
        // loaderAnimation when it arrives.
        LottieCompositionFactory.fromUrl(this, item.getDetails().get(selectedIndex).getLottieUrl())
                    .addListener((composition) -> {
                        playItemLottie(composition);
                    })
                    .addFailureListener((throwable) -> logItemLottieFailure(item, throwable));
    }


    /**
     * Uses progressAnimation, separate from the loaderAnimation used for per-detail animations.
     */
    private void playCircleLottie(LottieComposition composition) {
        binding.progressAnimation.setComposition(composition);
        binding.progressAnimation.setRepeatCount(ValueAnimator.INFINITE);
        binding.progressAnimation.playAnimation();
    }

    /**
     * Same report as logItemLottieFailure, but for the fixed circle animation loaded in onCreate.
     */
    private void logDefaultLottieFailure(Throwable throwable) {
        String uri = "https://cdn.example/assets/animation/static_circle_audio_screen.json";
        Bundle bundle = new Bundle();
        bundle.putString("FILENAME",
                AppUtils.getFileNameWithoutExtension(uri));
        bundle.putString("URI", uri);
        if (AppUtils.getHostFromUrl(uri) != null)
            bundle.putString("DOMAIN", AppUtils.getHostFromUrl(uri));
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", throwable.getLocalizedMessage() != null ? AppUtils.truncate(throwable.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", bundle));
    }

    /**
     * Same steps as playItemLottie; serves the first detail's animation loaded in onCreate.
     */
    private void playMainLottie(LottieComposition composition) {
        binding.loaderAnimation.setComposition(composition);
        binding.loaderAnimation.setRepeatCount(ValueAnimator.INFINITE);
        binding.loaderAnimation.playAnimation();
    }

    /**
     * Reports a failure of the initial per-detail load, reading selectedIndex when the failure
     * arrives.
     */
    private void logItemLottieError(PlansModel.Item item, Throwable throwable) {
        String uri = item.getDetails().get(selectedIndex).getLottieUrl();
        Bundle bundle = new Bundle();
        bundle.putString("FILENAME",
                AppUtils.getFileNameWithoutExtension(uri));
        bundle.putString("URI", uri);
        if (AppUtils.getHostFromUrl(uri) != null)
            bundle.putString("DOMAIN", AppUtils.getHostFromUrl(uri));
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", throwable.getLocalizedMessage() != null ? AppUtils.truncate(throwable.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", bundle));
    }

    private void onPlayClicked(View view) {
        startAudioPlayback();
    }

    public void finishActivity(View view) {
        finish();
    }

    /**
     * The strip and subtitle are set INVISIBLE so they stay hidden behind the media screen until
     * onActivityResult shows them again. The selected detail is cast to Serializable for the
     * "ITEM" extra, which throws ClassCastException if it is not serializable. The constraint root
     * is shared under the name "irregularShape", and overridePendingTransition(0, 0) suppresses
     * the default window animation.
     */
    private void openMediaScreen() {
        binding.subtitleText.setVisibility(View.INVISIBLE);
        binding.pageStrip.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, ActivityTabMedia.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ITEM", (Serializable) details.get(selectedIndex));
        intent.putExtras(bundle);
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                new Pair<View, String>(binding.constraintRoot, "irregularShape"));
        startActivityForResult(intent, shieldRequestCode, activityOptionsCompat.toBundle());
        overridePendingTransition(0, 0);
    }

    /**
     * Returns early when there are no details, or when less than 1000 ms have passed since the
     * last accepted tap. For example, taps at 5000 and 5600 ms elapsed give one launch, because
     * 600 is less than 1000. TYPE follows the same rules as trackItemClick.
     */
    private void startAudioPlayback() {
        if (details.size() == 0) {
            return;
        }
        if (SystemClock.elapsedRealtime() - lastPlayClickMillis < 1000){
            return;
        }
        lastPlayClickMillis = SystemClock.elapsedRealtime();
        AppUtils.fadeOut(binding.pageStrip, 500);
        AppUtils.fadeOut(binding.subtitleText, 500);
        AppUtils.fadeOut(binding.titleText, 500);

        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", selectedIndex);
        PlansModel.Detail detail = (PlansModel.Detail) details.get(selectedIndex);
        bundle.putString("TEXT", detail.getButtonTitle());
        bundle.putString("SOURCE", detail.getTitle());

        if (TextUtils.isEmpty(detail.getAudioUrl())) {
            bundle.putString("TYPE", "SRT");
        } else if (!TextUtils.isEmpty(detail.getAudioUrl()) && TextUtils.isEmpty(detail.getSrt())) {
            bundle.putString("TYPE", "AUDIO");

        } else {
            bundle.putString("TYPE", "MEDIA");
        }
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("SS_AUDIO_PLAY_CLICKED", bundle), true);
        // The 500 ms delay matches the fade-outs above. Posting on handler lets onDestroy cancel a
        // launch that is still pending.
        handler.postDelayed(() -> {
                    openMediaScreen();
                }
                , 500);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the media screen's request restores the controls; the result code and data are
        // ignored.
        if (requestCode == shieldRequestCode) {
            binding.pageStrip.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);

            // titleText was faded out but never set INVISIBLE, so only the strip and subtitle need
            // their visibility restored before fading in.
            AppUtils.fadeIn(binding.pageStrip, 500);
            AppUtils.fadeIn(binding.titleText, 500);
            AppUtils.fadeIn(binding.subtitleText, 500);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the main thread, so myLooper here is the main looper.
        handler = new Handler(Looper.myLooper());
        Bundle bundle = getIntent().getExtras();
        // Without an "ITEM" extra the activity finishes at once, leaving binding, pageStrip and
        // details null.
        if (bundle != null && bundle.containsKey("ITEM")) {
            PlansModel.Item item = (PlansModel.Item) bundle.getSerializable("ITEM");
            try {
                // An empty detail list or missing gradient data throws inside this try and is only
                // logged.
                getWindow().setBackgroundDrawable(BackgroundDrawables.createGradientDrawable(item.getDetails().get(0).getBackground().getGradient().getColors()));
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // requestFeature must come before setContentView, which happens below; calling it
                // afterwards throws AndroidRuntimeException.
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                try {
                    getWindow().setStatusBarColor(Color.parseColor((item.getDetails().get(0).getBackground().getGradient().getColors().get(0))));
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                // Shared elements entering this window animate over 800 ms, and a null exit
                // transition means no exit animation runs when this window launches another
                // activity.
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(800);
                getWindow().setSharedElementEnterTransition(changeBounds);
                getWindow().setExitTransition(null);
            }
            binding = DataBindingUtil.setContentView(this, R.layout.activity_shield);
            List<HorizontalPageStrip.PageItem> pageItems = new ArrayList<>();
            details = item.getDetails();
            // Artwork cycles by index. An index divisible by 3 gets wave path one with circle path
            // two. Otherwise even indexes get path three for both, and odd ones get wave three
            // with circle one. Indexes 0 to 5 therefore yield the patterns A, C, B, A, B, C.
            for (int i = 0; i < item.getDetails().size(); i++) {
                int wavePath;
                int circlePath;
                if (i % 3 == 0) {
                    wavePath = R.drawable.group_selected_path_one;
                    circlePath = R.drawable.selected_path_two;
                } else if (i % 2 == 0) {
                    wavePath = R.drawable.group_selected_path_three;
                    circlePath = R.drawable.selected_path_three;
                } else {
                    wavePath = R.drawable.group_selected_path_three;
                    circlePath = R.drawable.selected_path_one;
                }
                pageItems.add(new HorizontalPageStrip.PageItem(item.getDetails().get(i).getButtonTitle(), circlePath, wavePath));
            }
            // Guarded by a size check, unlike the background lookups above, which rely on their
            // catch blocks.
            if (item.getDetails().size() > 0 && !TextUtils.isEmpty(item.getDetails().get(0).getDescription())) {
                binding.titleText.setText(Html.fromHtml(item.getDetails().get(0).getDescription()));
            }
            binding.subtitleText.setText(Html.fromHtml(item.getTitle()));
            BackgroundDrawables.applyBackgroundColor(binding.rightIcon, Color.WHITE);
            // The click listener captures item, so every tap passes the same item to
            // onItemSelected along with the tapped position.
            pageStrip = (HorizontalPageStrip) findViewById(R.id.horizontalTablayout);
            pageStrip.setItems(pageItems);
            pageStrip.setOnItemClickListener((view, position) -> onItemSelected(item, view, position));
            // The shared circle animation loads regardless of how many details the item has.
            LottieCompositionFactory.fromUrl(this, "https://cdn.example/assets/animation/static_circle_audio_screen.json")
                        .addListener((composition) -> {
                            playCircleLottie(composition);
                        })
                        .addFailureListener((throwable) -> logDefaultLottieFailure(throwable));
            // selectedIndex is still 0 here, so this loads the first detail's animation.
            if (item.getDetails().size() > 0) {
            LottieCompositionFactory.fromUrl(this, item.getDetails().get(selectedIndex).getLottieUrl())
                        .addListener((composition) -> {
                            playMainLottie(composition);
                        })
                        .addFailureListener((throwable) -> logItemLottieError(item, throwable));
            }
            // leftIcon acts as the play button and runs startAudioPlayback through onPlayClicked.
            binding.leftIcon.setOnClickListener((view) -> {
                onPlayClicked(view);
            });
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is set before the early finish in onCreate, so it is non-null here; clearing it
        // drops any pending media launch.
        handler.removeCallbacksAndMessages(null);
    }
}
