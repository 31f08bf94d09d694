/*
 * Plays one audio or subtitle item, passed in as a serialized detail under the "ITEM" extra, over
 * an animated full-screen background. For audio, once the Lottie animation loads or fails the
 * activity binds ExoAudioService. It may first swap the item's URL for a signed one, then hands
 * over the URI, cookies and listener, and drives the play button, seek bar, audio focus,
 * notification and wake lock from the service's player events. When a subtitle URL is present it
 * also builds a local ExoPlayer over the subtitle source alone and shows each cue's text in the
 * description view. The closed flag is set by closeAudio and checked by finishWithCleanup and
 * onDestroy, so those exit paths do not release the service a second time.
 */
package bot.touchkin.ui.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import api.ApiClient;
import base.BaseActivity;
import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.model.PlansModel;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;
import com.google.android.exoplayer2.DefaultLoadControl;
import bot.wysa.research.R;
import app.databinding.BaseAudioPlayerBinding;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;


import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

import com.google.android.exoplayer2.text.Cue;

public class ActivityTabMedia extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Item being shown, read from the intent in onCreate; fetchSignedAudioUrl writes fresh cookies
     * and expiry back into it, which the error handler then reads.
     */
    PlansModel.Detail detail;

    private BaseAudioPlayerBinding binding;
    private ImageView playPauseButton;
    /**
     * True while title, header, footer and play button are shown; starts true and makes
     * hideControls and showControls return early when already in that state.
     */
    private boolean controlsVisible;
    /**
     * Audio to play; may be rewritten to the CDN host in onCreate and replaced by the signed media
     * URL from the server. Empty means no audio, which skips binding the service and the close
     * event.
     */
    private String audioUrl = "";

    /**
     * Set by closeAudio, and by onDestroy when it releases the local player, so cleanup paths skip
     * work already done.
     */
    private boolean closed = false;
    /**
     * Set on the first ready state; before that, screen taps are ignored and an audio focus gain
     * does not start playback.
     */
    private boolean playRequested = false;
    /**
     * Set once the load trace has been stopped on the first ready-and-playing state; after that,
     * ready states neither stop the trace, reshow the notification nor schedule the automatic hide
     * of the controls.
     */
    private boolean stoppedByTimer;

    /**
     * Last progress percentage reported by the service, refreshed on every seek bar change and
     * sent with the AUDIO_CLOSED event.
     */
    private int playedPercentage;
    /**
     * Handler for the Lottie delay, progress polling, tap debounce and control auto-hide;
     * closeAudio clears all its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Performance trace started in onCreate and stopped on the first ready-and-playing state,
     * timing how long audio takes to start.
     */
    private Trace audioTrace;

    /**
     * Subtitle URL; when non-empty it switches on subtitle mode: the local player, cue text in the
     * description, and the description staying visible when controls hide.
     */
    private String srtUrl;
    /**
     * Binder from ExoAudioService; null until onServiceConnected runs, so every method that calls
     * it must only be reached after binding.
     */
    private ExoAudioService.PlayerBinder audioService;
    /**
     * Fetched in setupControls; while null, closeAudio skips abandoning focus.
     */
    private AudioManager audioManager;

    /**
     * Local player used only for subtitle playback from initVideoPlayer; released and nulled in
     * onDestroy.
     */
    private ExoPlayer player;


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Keeps the binder so later controls and listeners can reach the service's player.
            audioService = (ExoAudioService.PlayerBinder) service;

            // Audio items with a signed-URL path need a fresh media URL and cookies before
            // playback; all others play audioUrl as it is.
            if (!TextUtils.isEmpty(detail.getType()) && detail.getType().equalsIgnoreCase("audio")
                    && detail.getSignedUrl() != null) {
                // fetchSignedAudioUrl runs the callback on success and on failure, so playback
                // starts either way, keeping the earlier audioUrl if the request fails.
                fetchSignedAudioUrl(detail, this::startPlayback);
            } else {
                startPlayback();
            }
        }

        // Reads audioUrl at call time, so it picks up any URL stored by the signed fetch.
        private void startPlayback() {
            Uri uri = Uri.parse(audioUrl);
            prepareAndPlay(uri);
            // Controls are wired only after the service has the URI, since the seek bar reads its
            // duration from the service.
            setupControls();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindAudioService() {
        // Binds only while no binder is held; the connection callback then starts playback.
        if (audioService == null) {
            bindService(new Intent(ActivityTabMedia.this, ExoAudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without the item there is nothing to play, so the activity finishes at once.
        if (bundle != null && bundle.containsKey("ITEM")) {

            detail = (PlansModel.Detail) bundle.getSerializable("ITEM");
            audioUrl = detail.getAudioUrl();
            srtUrl = detail.getSrt();

            // Remote config switch that moves audio to the CDN host and encodes plus signs as %20,
            // e.g. a path part "my+song.mp3" becomes "my%20song.mp3".
            if (FirebaseRemoteConfig.getInstance().getBoolean("modify_audio_cdn")) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    audioUrl = audioUrl.replace("content.origin.example", "cdn.media.example").replace("+", "%20");
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Window features must be requested before setContentView below, otherwise Android
                // throws.
                getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                // Any failure building the gradient or parsing its first color is logged, and the
                // default background is kept.
                try {
                    getWindow().setBackgroundDrawable(
                            BackgroundDrawables.fromColors(detail.getBackground().getGradient().getColors()));
                    // The first gradient color also colors the status bar, when the gradient has
                    // at least one color string that parses.
                    getWindow().setStatusBarColor(Color.parseColor(detail.getBackground().getGradient().getColors().get(0)));
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                // Short 100 ms bounds change for the shared element entering from the previous
                // screen.
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(100);
                getWindow().setSharedElementEnterTransition(changeBounds);
            }

            // Keeps the screen on for as long as this activity is shown, separate from the wake
            // lock taken during playback.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            binding = DataBindingUtil.setContentView(this, R.layout.activity_tab_media);
            binding.title.setText(detail.getButtonTitle());

            if (!TextUtils.isEmpty(detail.getDescription())) {
                binding.description.setText(Html.fromHtml(detail.getDescription()));
            }

            playPauseButton = binding.playPause;

            // Only "centerCrop" and "fitCenter" are recognized; any other value keeps the layout's
            // scale type.
            String scaleType = detail.getScaleType();
            if (!TextUtils.isEmpty(scaleType)) {
                if (binding.animationView != null) {
                    if (scaleType.equals("centerCrop")) {
                        binding.animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (scaleType.equals("fitCenter")) {
                        binding.animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            }

            if (binding.animationView != null) {
                // Playback is started only from the Lottie callbacks, so this delayed load is what
                // later binds the service or builds the subtitle player.
                handler.postDelayed(this::loadLottieAnimation, 200);
            }
            binding.title.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.title, 1000);
            // Started before playback begins, so the trace covers binding, any signed URL fetch
            // and buffering.
            startAudioTrace();

            // With subtitles the description holds cue text, so it is made selectable and larger.
            if (!TextUtils.isEmpty(srtUrl)) {
                ClipboardUtils.setTextSelectable(binding.description);
                binding.description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }

            controlsVisible = true;
        } else {
            finish();
        }
    }

    /**
     * Runs after prepareAndPlay in the connection callback; requires binding and audioService to
     * be set.
     */
    private void setupControls() {
        binding.playPause.setOnClickListener(this::onPlayButtonClicked);

        setupSeekBar();

        // Focus is requested only after the service has been told to play; this activity receives
        // later focus changes.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            requestAudioFocus();
        }
    }

    private void requestAudioFocus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O focus is requested with an AudioFocusRequest; accepting delayed gain
            // means AUDIOFOCUS_GAIN may arrive later through onAudioFocusChange.
            AudioFocusRequest req = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            audioManager.requestAudioFocus(req);
        } else {

            // Older API form, requesting long-term focus on the music stream.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    protected void onDestroy() {
        // closed stops cleanup from running twice, since finishWithCleanup or error handling may
        // already have closed the audio. The local subtitle player is stopped here whichever path
        // closed the audio.
        if (!closed && !TextUtils.isEmpty(audioUrl)) {
            closeAudio();
        }
        if (player != null) {
            closed = true;
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();

    }

    void loadLottieAnimation() {
        // Loads the item's animation using the "_large" variant of its URL; the success and
        // failure callbacks both go on to start playback.
        com.airbnb.lottie.LottieCompositionFactory.fromUrl(this, detail.getLottieUrl().replace("_small", "_large"))
                .addListener(comp -> onLottieLoaded((com.airbnb.lottie.LottieComposition) comp))
                .addFailureListener(err -> onLottieError((Throwable) err));
    }

    private void onLottieLoaded(com.airbnb.lottie.LottieComposition composition) {
        binding.animationView.setComposition(composition);
        // -1 repeats the animation indefinitely; setPlaybackState pauses and resumes it along with
        // the audio.
        binding.animationView.setRepeatCount(-1);
        binding.animationView.playAnimation();

        // Audio mode: bind the service and let taps on the animation toggle the controls.
        if (!TextUtils.isEmpty(audioUrl)) {
            bindAudioService();
            binding.animationView.setOnClickListener(this::onAnimationTapped);
        }

        // Subtitle mode: build the local player; a tap on the animation now exits, replacing the
        // audio tap listener when both URLs are set.
        if (!TextUtils.isEmpty(srtUrl)) {
            initVideoPlayer();
            binding.animationView.setOnClickListener(this::onAnimationTappedExit);
        }
    }

    private void onAnimationTapped(View view) {
        // Taps before the first ready state are ignored.
        if (playRequested) {
            onScreenTapped();
        }
    }

    private void onAnimationTappedExit(View view) {
        finishWithCleanup();
    }

    /**
     * A failed animation load starts playback the same way as a successful one, just without the
     * animation.
     */
    private void onLottieError(Throwable error) {
        Logger.log("EXCEPTION", String.valueOf(error));
        if (!TextUtils.isEmpty(audioUrl)) {
            bindAudioService();
            binding.animationView.setOnClickListener(this::onAnimationTapped);
        }
        if (!TextUtils.isEmpty(srtUrl)) {
            initVideoPlayer();
            binding.animationView.setOnClickListener(this::onAnimationTappedExit);
        }
    }

    private void finishWithCleanup() {
        // Closes the service only when there is audio and it is not already closed; the subtitle
        // player is left for onDestroy.
        if (!closed && !TextUtils.isEmpty(audioUrl)) {
            closeAudio();
        }
        finish();
    }

    /**
     * Called on each ready state, keeping the wake lock, icon, accessibility label and service
     * notification in step with the play state.
     */
    void updatePlayIcon(final boolean playing) {
        if (playing) {
            // Acquires a new 2-minute lock each time playback becomes ready and playing.
            acquireWakeLock();
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        final int icon = playing ? R.drawable.material_pause : R.drawable.material_play;
        playPauseButton.setImageResource(icon);
        playPauseButton.setContentDescription(getResources().getString(playing ? R.string.pause : R.string.play));
        // The service receives the inverse flag, true when paused.
        audioService.updateNotificationState(!playing);
    }

    /**
     * In subtitle mode only the shared UI is faded; the description and player controls stay
     * because the description shows the cues.
     */
    void hideControls() {
        if (!controlsVisible) {
            return;
        }
        controlsVisible = false;

        binding.title.setVisibility(View.GONE);
        AppUtils.fadeOut(binding.title, 100);
        AppUtils.fadeOut(binding.header, 100);
        AppUtils.fadeOut(binding.footer, 100);
        playPauseButton.setVisibility(View.GONE);
        AppUtils.fadeOut(playPauseButton, 100);
        if (TextUtils.isEmpty(srtUrl)) {
            AppUtils.fadeOut(binding.description, 100);
        }


        if (TextUtils.isEmpty(srtUrl)) {
            binding.playerControls.setVisibility(View.GONE);
            AppUtils.fadeOut(binding.playerControls, 100);
        }
    }

    /**
     * Subtitle playback: the factory choice follows audioUrl, but the player is given only the
     * subtitle source below, so its end and cue events drive this screen.
     */
    void initVideoPlayer() {
        com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory();
        MediaSource.Factory mediaSourceFactory;
        if (!TextUtils.isEmpty(audioUrl) && audioUrl.contains(".m3u8")) {
            mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
        } else {
            mediaSourceFactory = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory);
        }
        player = createPlayer(mediaSourceFactory);

        MediaItem.SubtitleConfiguration subtitleItem = buildSubtitleItem();
        SingleSampleMediaSource.Factory k = new SingleSampleMediaSource.Factory(dataSourceFactory);

        // Source for the srt subtitle alone, with an unset duration.
        SingleSampleMediaSource subtitleSource =
                k.createMediaSource(subtitleItem, -9223372036854775807L);

        MediaSource[] arr = {subtitleSource};
        MergingMediaSource mergedSource = new MergingMediaSource(arr);
        player.setMediaSource(mergedSource);
        player.prepare();
        // Starts as soon as prepared; the play button is hidden because this mode has no pause
        // control.
        player.setPlayWhenReady(true);
        binding.playPause.setVisibility(View.GONE);

        player.addListener(new Player.Listener() {









            @Override
            public void onPlaybackStateChanged(int i) {
                // 4: playback ended
                if (i == 4) {
                    // The end of the subtitle timeline closes the screen through the same cleanup
                    // as the back path.
                    exitScreen();
                }
            }
















            @Override
            public void onCues(List list) {
                // Every cue change, including an empty list when a cue ends, updates the
                // description.
                showSubtitle(list);
            }




        });

    }

    /**
     * Describes the srt file as an English subtitle track in SubRip format.
     */
    private MediaItem.SubtitleConfiguration buildSubtitleItem() {
        MediaItem.SubtitleConfiguration subtitleItem =
                new MediaItem.SubtitleConfiguration.Builder(Uri.parse(srtUrl))
                        .setMimeType("application/x-subrip")
                        .setLanguage("en")
                        .setSelectionFlags(-1)
                        .build();
        return subtitleItem;
    }

    /**
     * Builds the player from default parts plus the given media source factory; the track selector
     * picks the subtitle track for the text renderer.
     */
    private ExoPlayer createPlayer(MediaSource.Factory mediaSourceFactory) {
        DefaultTrackSelector textRenderer = new DefaultTrackSelector(this);
        DefaultLoadControl.Builder b = new DefaultLoadControl.Builder();

        ExoPlayer exoPlayer = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this), mediaSourceFactory, textRenderer, b.build(), DefaultBandwidthMeter.getSingletonInstance(this),
                new DefaultAnalyticsCollector(com.google.android.exoplayer2.util.Clock.DEFAULT)).build();
        return exoPlayer;
    }

    void showSubtitle(List list) {
        // Only the first cue's text is shown, and a cue with no text blanks the description; a
        // null or empty list fades the description out, e.g. in gaps between subtitle lines.
        if (list != null && list.size() > 0) {
            String output = "";
            if (((Cue) list.get(0)).text != null) {
                output = ((Cue) list.get(0)).text.toString();
            }
            binding.description.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.description, 2000);
            binding.description.setText(output);
        } else {
            AppUtils.fadeOut(binding.description, 1000);
        }

    }

    /**
     * Goes through onBackPressed so the back analytics event and cleanup run.
     */
    public void closeActivity(View v) {
        onBackPressed();
    }

    /**
     * Mirror of hideControls; returns early when already visible, so repeated calls do not restart
     * the fades.
     */
    void showControls() {
        if (controlsVisible) {
            return;
        }
        controlsVisible = true;
        binding.title.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(binding.title, 100);
        AppUtils.fadeIn(binding.header, 100);
        AppUtils.fadeIn(binding.footer, 100);
        playPauseButton.setVisibility(View.VISIBLE);
        AppUtils.fadeIn(playPauseButton, 100);
        if (TextUtils.isEmpty(srtUrl)) {
            AppUtils.fadeIn(binding.description, 100);
        }


        if (TextUtils.isEmpty(srtUrl)) {
            binding.playerControls.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.playerControls, 100);
        }
    }

    void onScreenTapped() {
        // Debounce: tapEnabled comes back 300 ms after the most recent tap. E.g. taps at 0 and 200
        // ms: the first toggles, the second is rejected, cancels any pending auto-hide and pushes
        // re-enabling to 500 ms.
        handler.removeCallbacks(enableTapRunnable);
        handler.postDelayed(enableTapRunnable, 300);
        if (!tapEnabled) {
            handler.removeCallbacks(hideControlsRunnable);
            return;
        }
        tapEnabled = false;

        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
            // Set a timer for hiding the controls after 5 seconds
            scheduleHideControls();
        }
    }

    /**
     * Shows the controls, then flips the play state from what the service reports.
     */
    private void onPlayButtonClicked(View view) {
        showControls();
        boolean isPlaying = audioService.isPlaying();
        setPlaybackState(!isPlaying);
    }

    /**
     * Screen-dim wake lock taken while playing; replaced on each acquire and released when paused.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * False during the 300 ms debounce window after a tap.
     */
    boolean tapEnabled = true;

    public void acquireWakeLock() {
        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "player:wakelock");
            // The 2-minute timeout lets the lock lapse by itself if it is not released first.
            wakeLock.acquire(2 * 60 * 1000L);
        }
    }

    /**
     * Posted 300 ms after each tap to allow tapping again.
     */
    Runnable enableTapRunnable = () -> {
        enableTap();
    };

    private void enableTap() {
        tapEnabled = true;
    }

    /**
     * Tags each event with the item's titles plus a type and URL: SRT when the item has no audio
     * URL, AUDIO when it has audio but no subtitles, MEDIA when it has both. Reads the item's
     * audio URL, not the rewritten audioUrl field.
     */
    private void sendAnalyticsEvent(String eventName) {
        Bundle bd = new Bundle();
        bd.putString("TEXT", detail.getButtonTitle());
        bd.putString("SOURCE", detail.getTitle());

        if (TextUtils.isEmpty(detail.getAudioUrl())) {
            bd.putString("TYPE", "SRT");
            bd.putString("URL", detail.getSrt());

        } else if (!TextUtils.isEmpty(detail.getAudioUrl()) && TextUtils.isEmpty(detail.getSrt())) {
            bd.putString("URL", detail.getAudioUrl());
            bd.putString("TYPE", "AUDIO");
        } else {
            bd.putString("URL", detail.getAudioUrl());
            bd.putString("TYPE", "MEDIA");
        }
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event(eventName, bd), true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Kept in a field so the same instance can be removed before being posted again.
     */
    Runnable hideControlsRunnable = this::hideControls;

    /**
     * Cancels any earlier pending hide first, so only one 5-second timer is live.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 5000);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Resumes after regaining focus only once playback had reached ready.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (playRequested) {
                    setPlaybackState(true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent loss pauses; transient loss is ignored, and playback keeps going.
                setPlaybackState(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
        }
    }

    /**
     * Single entry point for play and pause: logs the click event, keeps the animation in step
     * with the audio and drives the service. Focus changes also go through here and so also log
     * click events.
     */
    private void setPlaybackState(boolean shouldPlay) {
        if (shouldPlay) {
            sendAnalyticsEvent("SS_AUDIO_PLAY_CLICKED");
            if (binding.animationView != null) {
                binding.animationView.resumeAnimation();
            }
            audioService.play();
        } else {
            sendAnalyticsEvent("SS_AUDIO_PAUSE_CLICKED");
            if (binding.animationView != null) {
                binding.animationView.pauseAnimation();
            }
            audioService.pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // The event is sent before cleanup, so it goes out even if cleanup throws.
        sendAnalyticsEvent("SS_AUDIO_BACK_CLICKED");
        try {
            // An IllegalStateException from cleanup is logged and reported, and
            // super.onBackPressed still runs in finally.
            finishWithCleanup();
        } catch (IllegalStateException ex) {
            Logger.log("EXCEPTION", ex.getMessage());
            ChatApplication.logErrorEvent("ActivityTabMedia", ex.getMessage(), null);
        } finally {
            super.onBackPressed();
        }
    }

    /**
     * Marks closed first so onDestroy skips it, then releases the service, logs the close event
     * with the file name and last percentage, gives up focus and drops every pending handler
     * callback, including progress polling.
     */
    private void closeAudio() {
        closed = true;
        releaseService();

        Bundle bd = new Bundle();
        bd.putString("AUDIO_NAME", AppUtils.getFileNameWithoutExtension(audioUrl));
        bd.putInt("AUDIO_PERCENTAGE", playedPercentage);
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("AUDIO_CLOSED", bd), true);

        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void setupSeekBar() {
        binding.seekBar.requestFocus();
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change, from polling or from the user, refreshes the percentage
                // sent on close.
                playedPercentage = (int) audioService.getProgressPercent();
                if (!fromUser) {
                    // We're not changing the seekbar so we don't need to do anything here.
                    return;
                }
                sendAnalyticsEvent("SS_AUDIO_SEEK_BAR_CLICKED");
                // Seek bar units are seconds and the service takes milliseconds: progress 90 seeks
                // to 90000.
                audioService.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Max is the service's duration in whole seconds, e.g. 185000 ms gives 185; polling sets
        // it again while playing.
        binding.seekBar.setMax(0);
        int progress = (int) this.audioService.getDuration() / 1000;
        binding.seekBar.setMax(progress);
    }

    /**
     * Called on each ready state; sets the labels once, then polls every second while the service
     * is playing. The loop stops when playback pauses, and a new one starts at the next ready
     * state.
     */
    private void startProgressUpdates() {
        int duration = (int) audioService.getDuration() / 1000;
        binding.seekBar.setMax(duration);
        binding.elapsedTime.setText(formatTime((int) audioService.getCurrentPosition()));
        binding.totalTime.setText(formatTime((int) audioService.getDuration()));
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // E.g. position 65400 ms sets progress 65 and elapsed text "01:05".
                if (audioService.isPlaying()) {
                    binding.seekBar.setMax((int) audioService.getDuration() / 1000);
                    int progress = (int) audioService.getCurrentPosition() / 1000;
                    binding.seekBar.setProgress(progress);
                    binding.elapsedTime.setText(formatTime((int) audioService.getCurrentPosition()));
                    binding.totalTime.setText(formatTime((int) audioService.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    private void prepareAndPlay(Uri uri) {
        // URI, subtitle settings, owner and listener are set before play; the cookie params and
        // the stop callback are set just after it.
        audioService.setUri(uri);
        audioService.setSubtitleUrl(srtUrl);
        audioService.setSubtitlesEnabled(true);
        // The service gets the application context in a weak reference rather than this activity.
        audioService.setOwner(new WeakReference<>(getApplicationContext()));
        audioService.setListener(playerListener);
        audioService.play();

        if (detail != null && detail.getCookies() != null) {
            audioService.setCookieParams(detail.getCookies().getCfPolicy(), detail.getCookies().getCfSignature(), detail.getCookies().getCfKeyPairId());
        }
        // The service can finish this screen through this callback.
        audioService.setStopCallback(this::finish);
    }

    private final Player.Listener playerListener = new Player.Listener() {







        // Retries only for signed items whose expiry has passed while the network is up: a fresh
        // URL and cookies are fetched and the service restarts through restartAtProgress. Every
        // other case reports the error, shows a toast, releases the service and finishes.
        @Override
        public void onPlayerError(PlaybackException error) {
            Logger.log("ActivityTabMedia", "onPlaybackError: " + error.getMessage());

            if (TextUtils.isEmpty(detail.getExpiry())) {
                sendPlaybackError(error.getMessage() != null ? AppUtils.truncate(error.getMessage()) : "Playback error");
                Toast.makeText(getApplicationContext(), "Playback error, internet connectivity issue", Toast.LENGTH_LONG).show();
                releasePlayer();
                finish();
            } else {
                DateTime expiry = new DateTime(detail.getExpiry());
                if (expiry.getMillis() < System.currentTimeMillis() &&
                        NetworkChecker.isNetworkConnected(ActivityTabMedia.this)) {
                    //reload the source if expires
                    fetchSignedAudioUrl(detail, () -> {
                        // Gives up if the refetch brought no cookies or an expiry still in the
                        // past; a failed request leaves the old expired values, so it also ends
                        // here.
                        if (detail.getCookies() == null || (!TextUtils.isEmpty(detail.getExpiry())
                                && new DateTime(detail.getExpiry()).getMillis() < System.currentTimeMillis())) {
                            sendPlaybackError(error.getMessage() != null ? AppUtils.truncate(error.getMessage()) : "Playback error");
                            Toast.makeText(getApplicationContext(), "Playback error, internet connectivity issue", Toast.LENGTH_LONG).show();
                            releasePlayer();
                            finish();
                        } else {
                            reloadSignedSource();
                        }
                    });
                } else {
                    sendPlaybackError(error.getMessage() != null ? AppUtils.truncate(error.getMessage()) : "Playback error");
                    Toast.makeText(getApplicationContext(), "Playback error, internet connectivity issue", Toast.LENGTH_LONG).show();
                    releasePlayer();
                    finish();
                }
            }
        }









        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // Buffering hides the play button behind the loader.
                case 2: // buffering
                    playPauseButton.setVisibility(View.GONE);
                    AppUtils.fadeIn(binding.loader, 100);
                    break;
                case 3: // ready
                    // The first ready state allows screen taps and resume on focus gain.
                    playRequested = true;

                    binding.loader.setVisibility(View.GONE);
                    AppUtils.fadeOut(binding.loader, 100);
                    onPlayerReady();

                    if (playWhenReady && !stoppedByTimer) {
                        audioService.showNotification(binding.title.getText().toString());
                    }
                    if (playWhenReady && !stoppedByTimer && audioTrace != null) {
                        audioTrace.stop();
                        stoppedByTimer = true;
                        // Half a second after the first start, a synthetic tap toggles the
                        // controls, which are still visible at that point unless the user has
                        // changed them.
                        handler.postDelayed(() -> handleScreenTap(), 500);
                    }

                    updatePlayIcon(playWhenReady);
                    break;
                case 4: // ended
                    // The service is released on end in both modes, but only items without
                    // subtitles reset and leave here; with subtitles the local player's end event
                    // closes the screen.
                    sendAnalyticsEvent("SS_AUDIO_COMPLETED");
                    audioService.release();
                    if (TextUtils.isEmpty(srtUrl)) {
                        setPlaybackState(false);
                        audioService.seekTo(0);
                        updatePlayIcon(false);
                        exitScreen();
                    }
                    break;
                default:
                    break;
            }
        }
















    };

    private void handleScreenTap() {
        onScreenTapped();
    }

    /**
     * audio_type follows the item type: "HLS url" for audio items and "media url" otherwise.
     */
    private void sendPlaybackError(String type) {
        Bundle bd = new Bundle();
        bd.putString("audio_type", "audio".equalsIgnoreCase(detail.getType()) ? "HLS url" : "media url");
        bd.putString("reason", type);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("AUDIO_PLAYBACK_ERROR", bd));
    }

    private void onPlayerReady() {
        startProgressUpdates();
    }

    /**
     * Reads cookies stored on the item by the refetch; the error handler calls this only after
     * checking they are present.
     */
    private void reloadSignedSource() {
        audioService.setCookieParams(detail.getCookies().getCfPolicy(), detail.getCookies().getCfSignature(), detail.getCookies().getCfKeyPairId());
        audioService.restartAtProgress();
    }

    /**
     * Tags the trace with the initial URL, its file name and its host; a malformed URL only skips
     * the domain tag, and the trace still starts.
     */
    private void startAudioTrace() {
        audioTrace = com.google.firebase.perf.FirebasePerformance.getInstance().newTrace("audio_play_started");
        audioTrace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(audioUrl));
        audioTrace.putAttribute("uri", audioUrl);
        try {
            URL url = new URL(audioUrl);
            String host = url.getHost();
            audioTrace.putAttribute("domain", host);
        } catch (MalformedURLException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        audioTrace.start();
    }

    /**
     * Builds the text from milliseconds: 65000 gives "01:05", and 3725000 gives hours 1, minutes
     * 2, seconds 5, so "1:02:05". Hours are not wrapped.
     */
    private String formatTime(int milliseconds) {
        //formatting the time into hh:mm:ss
        String text = "0:00";
        Formatter formatter = null;
        try {
            StringBuilder formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());

            int seconds = (milliseconds / 1000) % 60;
            int minutes = (milliseconds / (1000 * 60)) % 60;
            int hours = (milliseconds / (1000 * 60 * 60));

            formatBuilder.setLength(0);
            text = hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                    formatter.format("%02d:%02d", minutes, seconds).toString();
        } catch (Exception e) {
            // falls back to "0:00"
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }

        return text;
    }

    /**
     * Error paths release through closeAudio, which also sets closed so onDestroy skips it.
     */
    private void releasePlayer() {
        closeAudio();
    }

    /**
     * Releases the player, then stops and unbinds the service; unbindService throws
     * IllegalArgumentException when not bound, which is logged. audioService keeps its value
     * afterwards.
     */
    private void releaseService() {
        try {
            if (audioService != null) {
                audioService.release();
                stopService(new Intent(this, ExoAudioService.class));
                unbindService(this.serviceConnection);
            }

        } catch (IllegalArgumentException exception) {
            Logger.log("EXCEPTION", exception.getMessage());
        }
    }

    /**
     * End-of-playback exit in both modes, sharing the back path's cleanup.
     */
    private void exitScreen() {
        finishWithCleanup();
    }

    /**
     * Asks the server for a signed media URL; on a 200 with a body it stores the URL in audioUrl
     * and the cookies and expiry on the item. onDone runs on every outcome, so callers must check
     * the item themselves.
     */
    private void fetchSignedAudioUrl(PlansModel.Detail item, Runnable onDone) {

        String url = AppUtils.buildServerUrl(item.gethost(), item.getSignedUrl());

        // Retrofit delivers these callbacks on the main thread on Android, so onDone may touch
        // views.
        ApiClient.getInstance().getBotApiService().getSignedAudioUrl(url).enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                if (response.code() == 200 && response.body() != null) {
                    audioUrl = response.body().getMediaUrl();
                    item.setCookies(response.body().getCookies());
                    item.setExpiry(response.body().getExpiry());
                }
                onDone.run();
            }

            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                onDone.run();
            }
        });
    }
}
