/*
 * Full-screen audio player activity that binds to ExoAudioService, hands it the stream URL,
 * subtitle URL, cookie parameters and a Player.Listener, and then drives its UI from that
 * listener's callbacks. onCreate finds the core views, and setupLayout delays initViews by one
 * second. initViews reads the Content extra, rewrites the media URL, starts a performance trace
 * and binds the service. Once connected, the service connection restores the caption preference,
 * wires the seek bar and play button, requests audio focus, and either fetches a signed URL first
 * or prepares playback directly. One shared Handler carries the progress ticker, control
 * auto-hide, tap debounce, cloud animations and the delayed initViews, and closePlayer clears
 * every pending callback on it.
 */
package bot.touchkin.ui.media;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.model.MediaStatus;
import bot.touchkin.services.ExoAudioService;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.AutoResizeTextView;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.NetworkChecker;

import bot.wysa.research.R;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.wang.avi.AVLoadingIndicatorView;


import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import api.ApiClient;

import org.joda.time.DateTime;

import com.google.firebase.perf.FirebasePerformance;

import base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


import com.google.android.exoplayer2.text.Cue;

/**
 * Implements the focus listener itself so the same object can go to AudioFocusRequest, to the
 * older requestAudioFocus overload and to abandonAudioFocus in closePlayer.
 */
public class ExoPlayer extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Keys 25, 50 and 75 are seeded to false in onCreate, and checkMilestones flips an entry to
     * true once its event is logged, so each milestone event fires at most once per activity
     * instance.
     */
    private final Map milestonesReached = new HashMap();
    /**
     * Set once the play trace has been stopped on the first ready-and-playing state; it also keeps
     * later ready states from showing the notification again.
     */
    boolean playbackStopped;
    /**
     * Cleared only after the server answers 200 to a completion post; until then every qualifying
     * progress change posts again.
     */
    private boolean percentageLoggingEnabled = true;
    Runnable hideControlsRunnable;
    /**
     * Starts true because the controls are visible when the layout first appears.
     */
    boolean controlsVisible;
    private boolean captionsEnabled;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private View seekBarContainer;
    private View closeView;
    private View playButtonContainer;
    private Content content;
    private SeekBar seekBar;
    private ImageView playButton;
    private Handler handler;
    private Trace playTrace;
    private ImageView captionsButton;
    private LinearLayout subtitlesView;
    private TextView titleView;
    private AutoResizeTextView subtitlesText;
    AVLoadingIndicatorView loadingIndicator;
    TextView retryView;
    View loadingView;
    TextView loadingText;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Null until onServiceConnected, and many methods use it without a check, so they may run only
     * after the connection; this is why the seek bar and play button are wired from there.
     */
    private ExoAudioService.PlayerBinder audioService;
    private AudioManager audioManager;
    /**
     * Default stream used when no Content extra arrives; initViews overwrites it, and
     * fetchSignedUrl may replace it again before preparePlayer reads it.
     */
    private String mediaUrl = "https://content.media-host.example/audio/Observing%20Thoughts.mp3";
    /**
     * Last percent read in the seek bar listener; closePlayer reports it in the close event.
     */
    private int playedPercentage;
    /**
     * Empty means there is no subtitle track; setupSeekBar shows the captions button only when
     * this is non-empty.
     */
    private String subTitle = "";
    /**
     * Set by closePlayer so that back press and onDestroy skip a second teardown after Close, Done
     * or an error.
     */
    private boolean finishing = false;
    /**
     * True only when the latest signed-URL response carried cookies; refreshAndRestart reads it to
     * decide between restarting and failing.
     */
    private boolean signedUrlFetched;
    /**
     * Debounce flag for toggleControls, false for 300 ms after each accepted tap.
     */
    boolean canScheduleHide;
    Runnable resetHideRunnable;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity, so every posted runnable touches views safely.
     */
    public ExoPlayer() {
        this.controlsVisible = true;
        this.captionsEnabled = true;
        this.handler = new Handler();
        this.hideControlsRunnable = ExoPlayer.this::autoHideControls;
        this.canScheduleHide = true;
        this.resetHideRunnable = ExoPlayer.this::resetHideFlag;
    }

    /**
     * Seeds the seek bar range and both time labels once, then posts a runnable that refreshes
     * them every second while the service reports playing. The seek bar works in whole seconds: a
     * duration of 185,400 ms gives max 185, and a position of 61,900 ms gives progress 61. The
     * loop stops as soon as isPlaying is false, and the next ready state calls this method again.
     */
    private void startProgressUpdates() {
        this.seekBar.setMax((int) this.audioService.getDuration() / 1000); // Max is in seconds
        this.currentTimeView.setText(this.formatTime((int) this.audioService.getCurrentPosition()));
        this.totalTimeView.setText(this.formatTime((int) this.audioService.getDuration()));
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (audioService.isPlaying()) {
                    seekBar.setMax((int) audioService.getDuration() / 1000);
                    int progressSeconds = (int) audioService.getCurrentPosition() / 1000;
                    seekBar.setProgress(progressSeconds);
                    currentTimeView.setText(formatTime((int) audioService.getCurrentPosition()));
                    totalTimeView.setText(formatTime((int) audioService.getDuration()));
                    // Reposting itself keeps the loop alive; closePlayer's
                    // removeCallbacksAndMessages ends it.
                    ExoPlayer.this.handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Persists the choice under CC_STATUS so that onServiceConnected restores it in the next
     * session; the window flag added here is cleared again by hideCaptions.
     */
    private void showCaptions() {
        this.subtitlesView.setVisibility(0);
        this.captionsEnabled = true;
        this.captionsButton.setImageResource(R.drawable.cc_enabled);
        this.getWindow().addFlags(128);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CC_STATUS, true);
    }

    /**
     * Called from showControls on API 19 and up; hideSystemUi sets a different flag set on the
     * same decor view, so the two alternate with the controls.
     */
    private void showSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().getDecorView().setSystemUiVisibility(1792);
        }
    }

    /**
     * Pushes the full source setup into the service before play: the parsed URI, the raw stream
     * URL, the subtitle URL, an application-context owner wrapped in a WeakReference, and this
     * activity's listener. Cookie parameters are sent only when Content holds cookies, which
     * happens after a signed-URL response carried them. The stop callback lets the service finish
     * this activity.
     */
    private void preparePlayer(Uri uri) {
        this.audioService.setUri(uri);
        this.audioService.setStreamUrl(this.mediaUrl);
        this.audioService.setSubtitleUrl(this.subTitle);
        this.audioService.setSubtitlesEnabled(true);
        this.audioService.setOwner(new WeakReference(this.getApplicationContext()));
        this.audioService.setListener(this.playerListener);
        if (this.content != null && this.content.getCookies() != null) {
            this.audioService.setCookieParams(this.content.getCookies().getCfPolicy(), this.content.getCookies().getCfSignature(), this.content.getCookies().getCfKeyPairId());
        }
        this.audioService.play();
        this.audioService.setStopCallback(this::finish);
    }

    /**
     * Converts milliseconds to mm:ss, or to h:mm:ss once an hour is reached. For example,
     * 3,725,000 ms gives totalSeconds 3725, hours 1, minutes 2 and seconds 5, so the result is
     * "1:02:05", while 65,000 ms gives "01:05". Minutes wrap at 60 because the hours take the
     * excess.
     */
    private String formatTime(int millis) {
        Formatter formatter = null;
        try {
            StringBuilder builder = new StringBuilder();
            formatter = new Formatter(builder, Locale.getDefault());
            int totalSeconds = millis / 1000;
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60 % 60;
            int hours = totalSeconds / 3600;
            builder.setLength(0);
            return hours <= 0
                    ? formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString()
                    : formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
        } catch (Exception ex) {
            // If formatting throws, this fixed literal is returned instead.
            return "0:00";
        } finally {
            // The finally block closes the Formatter on every path, including the early returns.
            if (formatter != null) {
                formatter.close();
            }
        }
    }

    /**
     * Flips the caption state locally first and then reports the new value to the server; the
     * analytics event follows only on a 200 reply.
     */
    private void toggleCaptions() {
        if (this.captionsEnabled) {
            this.hideCaptions();
        } else {
            this.showCaptions();
        }
        this.postCcStatus(this.captionsEnabled);
    }

    /**
     * Releases the player, stops the started service and unbinds, in that order. unbindService
     * throws IllegalArgumentException when the connection is not registered; that is caught and
     * logged, so a repeated teardown does not crash.
     */
    private void unbindAudioService() {
        try {
            if (this.audioService != null) {
                this.audioService.release();
                this.stopService(new Intent(this, ExoAudioService.class));
                this.unbindService(this.serviceConnection);
            }
        } catch (IllegalArgumentException ex) {
            Logger.log("EXCEPTION", ex.getMessage());
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running, and the guard skips binding while
     * a binder is already held.
     */
    private void bindAudioService() {
        if (this.audioService == null) {
            this.bindService(new Intent(this, ExoAudioService.class), this.serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * This is the only place that assigns audioService; everything that needs the binder starts
     * from onServiceConnected.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioService = (ExoAudioService.PlayerBinder) binder;
            // requestAudioFocus also wires the play button and the seek bar, which read
            // audioService, so the binder has to be assigned first.
            requestAudioFocus();
            ContentPreference preference = ContentPreference.getInstance();
            ContentPreference.PreferenceKey key = ContentPreference.PreferenceKey.CC_STATUS;
            // Without a stored preference, captionsEnabled keeps its constructor default and no
            // view or icon is changed.
            if (preference.contains(key)) {
                captionsEnabled = ContentPreference.getInstance().getBoolean(key);
                // Captions are hidden when the stored value is off or there is no subtitle URL;
                // hideCaptions then stores false, so an empty subtitle overwrites a stored true.
                if (!captionsEnabled || TextUtils.isEmpty(subTitle)) {
                    hideCaptions();
                } else {
                    showCaptions();
                }
            }
            // Audio content with a signed-URL route fetches a fresh media URL and cookies before
            // playing, and startSource runs after the request ends whether it succeeded or failed.
            // Other content plays mediaUrl as initViews left it.
            if (content != null && "audio".equalsIgnoreCase(content.getType()) && content.getSignedUrl() != null) {
                subTitle = content.getSubTitle();
                fetchSignedUrl(content, this::startSource);
            } else {
                preparePlayer(Uri.parse(mediaUrl));
            }
        }

        // Parses mediaUrl at call time, so it picks up a URL written by the signed-URL response.
        private void startSource() {
            Uri uri = Uri.parse(mediaUrl);
            preparePlayer(uri);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Builds the request URL from the content's host type and signed route, then enqueues it.
     * Retrofit on Android delivers callbacks on the main thread, so the fields written here are
     * read by onDone on that same thread.
     */
    private void fetchSignedUrl(Content content, Runnable onDone) {
        // Reset first, so a failed or cookie-less reply leaves it false for refreshAndRestart.
        signedUrlFetched = false;
        String url = AppUtils.buildServerUrl(content.getHostType(), content.getSignedUrl());
        ApiClient.getInstance().getService().getSignedAudioUrl(url).enqueue(new Callback<Content>() {
            @Override
            public void onResponse(Call<Content> call, Response<Content> response) {
                // A non-200 reply or an empty body leaves mediaUrl, cookies and expiry unchanged.
                if (response.code() == 200 && response.body() != null) {
                    // An empty media URL keeps the previous mediaUrl and only logs an analytics
                    // event with the route.
                    if (!TextUtils.isEmpty(response.body().getMediaUrl())) {
                        mediaUrl = response.body().getMediaUrl();
                    } else {
                        sendMissingUrlEvent(url);
                    }
                    // signedUrlFetched depends on the cookies and not on the media URL, so a body
                    // with cookies but no URL still counts as fetched.
                    if (response.body().getCookies() == null) {
                        sendEmptyCookieEvent(url);
                    } else {
                        content.setCookies(response.body().getCookies());
                        signedUrlFetched = true;
                    }
                    // Expiry is stored even when cookies are missing; onPlayerError compares it
                    // with the clock.
                    content.setExpiry(response.body().getExpiry());
                }
                // onDone runs on every success path, and onFailure below runs it as well, so the
                // caller always continues.
                onDone.run();
            }
            @Override
            public void onFailure(Call<Content> call, Throwable t) {
                onDone.run();
            }
        });
    }

    /**
     * Mirror of showCaptions: the view goes GONE, the disabled icon is shown, the window flag is
     * cleared and false is persisted under CC_STATUS.
     */
    private void hideCaptions() {
        this.subtitlesView.setVisibility(View.GONE);
        this.captionsEnabled = false;
        this.captionsButton.setImageResource(R.drawable.cc_disabled);
        this.getWindow().clearFlags(128);
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CC_STATUS, false);
    }

    /**
     * Called from hideControls, and only on API 19 and above.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * Besides requesting focus, this wires the play button, the seek bar and the time views, so it
     * must run after audioService is set, because setupSeekBar reads the duration. On API 26 and
     * up it builds a media/music AudioFocusRequest that accepts delayed gain and routes changes to
     * onAudioFocusChange; older versions use the stream-based call. preparePlayer starts playback
     * whatever value the request returns.
     */
    private void requestAudioFocus() {
        this.setupPlayButton();
        this.setupSeekBar();
        this.findTimeViews();
        this.audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(1)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()
                        )
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
                this.audioManager.requestAudioFocus(focusRequest);
            } else {
                this.audioManager.requestAudioFocus(this, 3, 1);
            }
        }
    }

    private void setupPlayButton() {
        this.playButton.setOnClickListener(this::onPlayClicked);
    }

    /**
     * Looks up captionsButton and seekBar again from the layout before attaching the listener.
     */
    private void setupSeekBar() {
        this.captionsButton = (ImageView) this.findViewById(R.id.captions_btn);
        this.seekBar = (SeekBar) this.findViewById(R.id.seek_bar);
        this.seekBar.requestFocus();
        if (!TextUtils.isEmpty(this.subTitle)) {
            this.captionsButton.setVisibility(View.VISIBLE);
        }

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether it comes from the ticker or from a drag, re-reads
                // the service's percent; this is the value that closePlayer reports.
                playedPercentage = (int) audioService.getProgressPercent();
                // postAudioPercentage2 applies the threshold and its one-shot flag itself, so this
                // runs on every change.
                if (content != null && content.getMarkCompletePercentage() != null) {
                    postAudioPercentage2(content.getQuestionId(), playedPercentage, content.getMarkCompletePercentage());
                }
                // Milestone checks are skipped until playback passes 25 percent, the lowest
                // milestone.
                if (playedPercentage > 25) {
                    checkMilestones();
                }
                // Ticker updates stop here. Only user drags seek, converting seconds back to
                // milliseconds: progress 90 seeks to 90,000 ms.
                if (!fromUser) {
                    return;
                }
                audioService.seekTo(progress * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The maximum is set in whole seconds from the duration at connection time, and
        // startProgressUpdates sets it again on each ready state.
        this.seekBar.setMax(0);
        this.seekBar.setMax((int) audioService.getDuration() / 1000); // Max is in seconds
        this.captionsButton.setOnClickListener(this::onCaptionsClicked);
    }

    private void findTimeViews() {
        this.currentTimeView = (TextView) this.findViewById(R.id.current_audio_time);
        this.totalTimeView = (TextView) this.findViewById(R.id.total_audio_time);
    }

    /**
     * Slides the image right by the screen width plus its own width, so it fully leaves the
     * screen, and repeats with no end. duration is the time of one pass in milliseconds.
     */
    private void animateCloud(final ImageView imageView, int duration) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        imageView.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, width + imageView.getWidth(), 0.0f, 0.0f);
        translateAnimation.setDuration(duration);
        translateAnimation.setFillAfter(false);
        translateAnimation.setRepeatCount(-1);
        imageView.startAnimation(translateAnimation);
    }

    /**
     * Close and Done both run the teardown before finish, and that teardown sets finishing, so
     * onBackPressed and onDestroy skip a second one.
     */
    private void onCloseClicked(View view) {
        this.closePlayer();
        this.finish();
    }

    private void onDoneClicked(View view) {
        this.closePlayer();
        this.finish();
    }

    /**
     * A tap on the full-screen touch area goes through the debounced toggle.
     */
    private void onTouchOutside(View view) {
        this.toggleControls();
    }

    /**
     * Runs one second after onCreate through setupLayout and binds the service last;
     * onServiceConnected depends on the views, content, mediaUrl and subTitle prepared here.
     */
    private void initViews() {
        this.closeView = this.findViewById(R.id.close_media);
        this.closeView.setOnClickListener(this::onCloseClicked);
        this.loadingText.setText(TranslationManager.getTranslation(this, "loading_media", R.string.loading_media));
        View durationContainer = findViewById(R.id.duration_container);
        // setPadding takes raw pixels, so these values do not scale with screen density.
        durationContainer.setPadding(50, 0, 30, 0);
        this.seekBar = (SeekBar) this.findViewById(R.id.seek_bar);
        this.seekBar.setPadding(30, 10, 30, 10);
        this.seekBarContainer = this.findViewById(R.id.seek_bar_container);
        this.playButtonContainer = this.findViewById(R.id.play_button_container);
        this.subtitlesText = (AutoResizeTextView) this.findViewById(R.id.subtitles_text);
        this.subtitlesView = (LinearLayout) this.findViewById(R.id.subtitles_view);
        TextView currentAudioTime = (TextView) this.findViewById(R.id.current_audio_time);
        this.titleView = (TextView) this.findViewById(R.id.title_audio_screen);
        TextView doneView = (TextView) this.findViewById(R.id.done_quotes);
        doneView.setText(TranslationManager.getTranslation(this, "done", R.string.done));
        ClipboardUtils.applyAll(doneView, currentAudioTime, this.titleView);
        doneView.setOnClickListener(this::onDoneClicked);
        // Without a CONTENT extra, content stays null and the default mediaUrl and empty subtitle
        // are used.
        Bundle bundleIntent = this.getIntent().getExtras();
        if (bundleIntent != null) {
            this.content = (Content) bundleIntent.getSerializable("CONTENT");
            if (this.content != null) {
                this.titleView.setText(this.content.getTitle());
                this.mediaUrl = this.content.getValue();
                this.subTitle = this.content.getSubTitle();
                // A remote-config flag swaps the media host for another CDN host and turns "+"
                // into "%20"; for example, "Deep+Breath.mp3" becomes "Deep%20Breath.mp3".
                if (this.mFirebaseRemoteConfig.getBoolean("modify_audio_cdn")) {
                    this.mediaUrl = this.mediaUrl.replace("content.media-host.example", "cdn.audio-cdn.example");
                    this.mediaUrl = this.mediaUrl.replace("+", "%20");
                }
                if (!this.mediaUrl.contains("https")) {
                    this.mediaUrl = this.mediaUrl.replace("http", "https");
                }
            }
        }
        // The trace measures from view setup until the first ready-and-playing state, where the
        // player listener stops it.
        this.playTrace = FirebasePerformance.getInstance().newTrace("audio_play_started");
        playTrace.putAttribute("filename", AppUtils.getFileNameWithoutExtension(mediaUrl));
        playTrace.putAttribute("uri", mediaUrl);

        // If the URL cannot be parsed, only the domain attribute is skipped and the trace still
        // starts.
        try {
            URL url = new URL(mediaUrl);
            String host = url.getHost();
            playTrace.putAttribute("domain", host);
        } catch (MalformedURLException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }

        playTrace.start();

        ImageView cloudA = (ImageView) this.findViewById(R.id.cloud_a);
        ImageView cloudB = (ImageView) this.findViewById(R.id.cloud_b);
        ImageView cloudC = (ImageView) this.findViewById(R.id.cloud_c);

        // The three clouds start 4 s, 1 s and 9 s after setup, with passes of 120 s, 50 s and 70
        // s, so they drift at different speeds.
        this.scheduleCloud(cloudA, 120000, 4000);
        this.scheduleCloud(cloudB, 50000, 1000);
        this.scheduleCloud(cloudC, 70000, 9000);
        this.findViewById(R.id.touch_outside).setOnClickListener(this::onTouchOutside);

        // log audio open event
        this.logAudioEvent("AUDIO_OPENED");
        this.bindAudioService();

    }

    /**
     * Toggles from the service's live state, not from a local flag; the icon is updated by the
     * listener's state callback, not here.
     */
    private void onPlayClicked(View view) {
        this.setPlaying(!this.audioService.isPlaying());
    }

    private void onCaptionsClicked(View view) {
        this.toggleCaptions();
    }

    /**
     * Runs five seconds after scheduleHide; the check avoids a second fade-out when the user has
     * already hidden the controls.
     */
    private void autoHideControls() {
        if (this.controlsVisible) {
            this.hideControls();
        }
    }

    /**
     * Posted 300 ms after each tap by toggleControls, so the next accepted tap must come after
     * that window.
     */
    private void resetHideFlag() {
        this.canScheduleHide = true;
    }

    private void sendCcToggledEvent(boolean isChecked) {
        Bundle bundle = new Bundle();
        bundle.putString("source", "video_player");
        bundle.putBoolean("STATUS", isChecked);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("CC_TOGGLED", bundle));
    }

    /**
     * Analytics only: playback still goes ahead with the mediaUrl and cookies held before the
     * response.
     */
    private void sendMissingUrlEvent(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("route", url);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("S_AUDIO_MISSING_URL", bundle));
    }

    private void sendEmptyCookieEvent(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("route", url);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("S_AUDIO_EMPTY_COOKIE", bundle));
    }

    /**
     * Sends the caption state to the server; a failure is only logged, and the preference written
     * by showCaptions or hideCaptions stands either way.
     */
    private void postCcStatus(boolean ccEnabled) {
        MediaStatus mediaStatus = new MediaStatus();
        mediaStatus.setCcStatus(ccEnabled);
        ApiClient.getInstance().getService().postCCStatus(mediaStatus).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable throwable) {
                Logger.log("TAG", "onFailure: Error: " + throwable.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    ExoPlayer.this.sendCcToggledEvent(ccEnabled);
                }
            }
        });
    }

    /**
     * Play and pause go through this one path, whether from a button tap, a focus change or the
     * end state.
     */
    private void setPlaying(boolean play) {
        if (play) {
            this.audioService.play();
        } else {
            this.audioService.pausePlayback();
        }
    }

    /**
     * Posts the question as complete once the percent reaches markCompletePercentage: 80 played
     * against a threshold of 80 posts, while 79 does not. Until a 200 reply clears
     * percentageLoggingEnabled, every qualifying call sends a new request, so several can be in
     * flight during one run of ticks or one drag.
     */
    private void postAudioPercentage2(String questionId, final int currentAudioPercentage, int markCompletePercentage) {
        if (percentageLoggingEnabled && currentAudioPercentage >= markCompletePercentage) {
            Map<String, String> questionMap = new HashMap();
            questionMap.put("questionId", questionId);

            ApiClient.getInstance().getService().postAudioPercentage(questionMap).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    Logger.log("ExoPlayer", "onFailure: audio logging failed");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() == 200) {
                        Logger.log("ExoPlayer", "onResponse: audio event done ");
                        percentageLoggingEnabled = false;
                    }
                }
            });
        }
    }

    /**
     * Permanent loss pauses through the service, while transient loss and ducking are ignored, so
     * playback continues through them. On gain, play is called only when the service already
     * reports playing, so gaining focus does not resume a paused track.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (audioService != null && audioService.isPlaying()) {
                    setPlaying(true);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                setPlaying(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }

    }


    /**
     * Marks the controls visible before fading them in, so autoHideControls and toggleControls see
     * the new state at once.
     */
    void showControls() {
        this.controlsVisible = true;
        this.showSystemUi();
        this.fadeIn(this.titleView);
        this.fadeIn(this.closeView);
        this.fadeIn(this.seekBarContainer);
        this.fadeIn(this.playButtonContainer);
    }


    /**
     * Called on the ended state and needs content to be non-null. It fills the quote and author
     * from the quotation map when those keys exist, then fades in the finish overlay and logs the
     * 100 percent event.
     */
    void showCompletion() {
        TextView quotesView = (TextView) this.findViewById(R.id.quotes);
        TextView authorView = (TextView) this.findViewById(R.id.author);

        if (this.content.getQuotation() != null) {
            if (this.content.getQuotation().containsKey("author")) {
                authorView.setText((CharSequence) this.content.getQuotation().get("author"));
            }

            if (this.content.getQuotation().containsKey("quote")) {
                quotesView.setText((CharSequence) this.content.getQuotation().get("quote"));
            }
        }

        ClipboardUtils.apply(authorView);
        View audioFinishView = this.findViewById(R.id.audio_finish_id);

        AppUtils.fadeIn(audioFinishView, 300);
        this.logAudioEvent("AUDIO_100_PERCENT_COMPLETE");
        audioFinishView.setVisibility(View.VISIBLE);
    }

    /**
     * Debounces taps: each call re-arms a 300 ms timer that sets canScheduleHide back to true. A
     * call within 300 ms of an accepted one only cancels a pending auto-hide. Otherwise it hides
     * visible controls, or shows hidden ones and schedules a hide after 5 s. The ready state also
     * calls this while playing, so each ready-and-playing transition toggles the controls.
     */
    void toggleControls() {
        this.handler.removeCallbacks(this.resetHideRunnable);
        this.handler.postDelayed(this.resetHideRunnable, 300L);
        if (!this.canScheduleHide) {
            this.handler.removeCallbacks(this.hideControlsRunnable);
            return;
        }

        this.canScheduleHide = false;
        if(this.controlsVisible) {
            this.hideControls();
        } else {
            this.showControls();
            this.scheduleHide();
        }
    }

    /**
     * Posted on the shared handler, so closePlayer cancels any cloud that has not started yet.
     */
    void scheduleCloud(final ImageView imageView, final int duration, int delay) {
        this.handler.postDelayed(() -> animateCloud(imageView, duration), delay);
    }

    /**
     * On API 21 and up this colours the status bar and sets a 1 s shared-element enter transition,
     * and initViews is delayed by the same second.
     */
    void setupLayout() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.media_status_bar));
            this.getWindow().setSharedElementEnterTransition(new ChangeBounds().setDuration(1000));
        }
        this.handler.postDelayed(() -> initViews(), 1000);
    }

    /**
     * Each audio event carries the file name of the current mediaUrl, so events logged before and
     * after a signed-URL swap can carry different names.
     */
    void logAudioEvent(String audioEvent) {
        Bundle bundle = new Bundle();
        bundle.putString("AUDIO_NAME", AppUtils.getFileNameWithoutExtension(this.mediaUrl));
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event(audioEvent, bundle), true);
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise, and passes the inverse to
     * the service's notification.
     */
    void updatePlayButton(boolean isPlaying) {
        int drawableResId = isPlaying ? R.drawable.pause_dr : R.drawable.play_dark;
        playButton.setImageResource(drawableResId);
        audioService.updateNotificationState(!isPlaying);

    }

    /**
     * closePlayer runs before super, so the service is released and the close event is logged
     * before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (!finishing) {
            closePlayer();
        }
        super.onBackPressed();
    }


    /**
     * Seeds the milestone map and finds the views that the player listener touches directly; the
     * rest of setup waits for the delayed initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.milestonesReached.put(25, false);
        this.milestonesReached.put(50, false);
        this.milestonesReached.put(75, false);
        this.setContentView(R.layout.activity_media_player);
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        this.retryView = (TextView)this.findViewById(R.id.retry);
        ClipboardUtils.apply(this.retryView);
        this.loadingIndicator = (AVLoadingIndicatorView)this.findViewById(R.id.process);
        this.loadingView = this.findViewById(R.id.loading_media);
        this.loadingText = (TextView)this.findViewById(R.id.tvLoadMedia);
        this.playButton = (ImageView)this.findViewById(R.id.btn);
        this.retryView.setOnClickListener(this::retry);
        this.setupLayout();
    }

    /**
     * Teardown fallback for a destroy without Close, Done or back, such as when the service's stop
     * callback calls finish.
     */
    @Override
    protected void onDestroy() {
        if (!finishing) {
            closePlayer();
        }
        super.onDestroy();
    }

    /**
     * Receives player callbacks from the service; onPlayerError, onPlayerStateChanged,
     * refreshAndRestart and logPlaybackError all dereference content.
     */
    private final Player.Listener playerListener = new Player.Listener(){







        // An error is treated as expired signed access only when an expiry is known, lies in the
        // past and the network is up; then fresh cookies are fetched and playback restarts. Any
        // other error logs the truncated message, shows a toast, tears down and finishes.
        @Override
        public void onPlayerError(PlaybackException error) {
            if (!TextUtils.isEmpty(content.getExpiry())) {
                if (new DateTime(content.getExpiry()).getMillis() < System.currentTimeMillis() && NetworkChecker.isNetworkConnected(ExoPlayer.this)) {
                    // signed access expired: fetch fresh cookies, then restart playback
                    fetchSignedUrl(content, this::refreshAndRestart);
                }  else {
                    String defaultErr = "Playback error";
                    String reason = error.getMessage() != null ? AppUtils.truncate(error.getMessage()) : defaultErr;
                    logPlaybackError(reason);
                    Toast.makeText(getApplicationContext(),"Playback error, internet connectivity issue", Toast.LENGTH_LONG).show();
                    closePlayer();
                    finish();
                }
            } else {
                String defaultErr = "Playback error";
                String reason = error.getMessage() != null ? AppUtils.truncate(error.getMessage()) : defaultErr;
                logPlaybackError(reason);
                Toast.makeText(getApplicationContext(),"Playback error, internet connectivity issue", Toast.LENGTH_LONG).show();
                closePlayer();
                finish();
            }
        }









        // State values are handled as labelled, and any other value changes nothing.
        @Override
        public void onPlayerStateChanged(boolean isPlaying, int currentState) {
            switch (currentState) {
                case 3: // ready
                    loadingView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    ExoPlayer.this.loadingIndicator.setVisibility(View.GONE);
                    // Each ready state restarts the progress ticker, which stops by itself when
                    // playback pauses.
                    startProgressUpdates();
                    if (isPlaying && !playbackStopped) {
                        audioService.showNotification(titleView.getText().toString());
                    }
                    // This toggles rather than hides, so a ready-and-playing state while the
                    // controls are hidden shows them again with a 5 s auto-hide.
                    if (isPlaying) {
                        toggleControls();
                    }
                    if (isPlaying && !playbackStopped && playTrace != null) {
                        playTrace.stop();
                        playbackStopped = true;
                    }
                    updatePlayButton(isPlaying);
                    break;
                case 2: // buffering
                    loadingView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    retryView.setVisibility(View.GONE);
                    ExoPlayer.this.loadingIndicator.setVisibility(View.VISIBLE);
                    break;
                case 4: // ended
                    // Posting 100 meets any completion threshold up to 100, even if the progress
                    // posts never reached it.
                    if (content.getMarkCompletePercentage() != null) {
                        postAudioPercentage2(content.getQuestionId(), 100, content.getMarkCompletePercentage());
                    }
                    loadingView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    ExoPlayer.this.loadingIndicator.setVisibility(View.GONE);
                    // The service is released, paused and rewound to 0 before the completion
                    // overlay appears.
                    audioService.release();
                    setPlaying(false);
                    audioService.seekTo(0);
                    showCompletion();
                    break;
            }

        }










        // Only the first cue is shown, and an empty list clears the text.
        @Override
        public void onCues(List list) {
            if (list.size() > 0) {
                Cue cue = (Cue)list.get(0);
                subtitlesText.setText(cue.text.toString());
                return;
            }
            subtitlesText.setText("");
        }





        // Runs after fetchSignedUrl. When no cookies came back, it ends playback as any other
        // error does; otherwise it hands the new cookie parameters to the service and calls
        // restartAtProgress.
        private void refreshAndRestart() {
            if (!signedUrlFetched) {
                logPlaybackError("Playback error");
                Toast.makeText(getApplicationContext(),"Playback error, internet connectivity issue", Toast.LENGTH_LONG).show();
                closePlayer();
                finish();
                return;
            }
            audioService.setCookieParams(content.getCookies().getCfPolicy(), content.getCookies().getCfSignature(), content.getCookies().getCfKeyPairId());
            audioService.restartAtProgress();
        }

        // The audio type reads "HLS url" for content typed audio, case-insensitively, and "media
        // url" otherwise.
        private void logPlaybackError(String reason) {
            Bundle bundle = new Bundle();
            String type = "audio".equalsIgnoreCase(content.getType()) ? "HLS url" : "media url";
            bundle.putString("audio_type", type);
            bundle.putString("reason", reason);
            ChatApplication.trackEvent(new AnalyticsEvents.Event("AUDIO_PLAYBACK_ERROR", bundle));
        }
    };

    /**
     * Re-reads the percent and logs each milestone once. The strict greater-than means exactly 25
     * does not count, and a jump from 10 to 80 percent logs all three events in one call, in
     * ascending order.
     */
    void checkMilestones() {
        int percentage = (int) audioService.getProgressPercent();
        // Log milestones
        if (percentage > 25 && Boolean.FALSE.equals(milestonesReached.get(25))) {
            logAudioEvent("AUDIO_25_PERCENT_COMPLETE");
            milestonesReached.put(25, true);
        }
        if (percentage > 50 && Boolean.FALSE.equals(milestonesReached.get(50))) {
            logAudioEvent("AUDIO_50_PERCENT_COMPLETE");
            milestonesReached.put(50, true);
        }
        if (percentage > 75 && Boolean.FALSE.equals(milestonesReached.get(75))) {
            logAudioEvent("AUDIO_75_PERCENT_COMPLETE");
            milestonesReached.put(75, true);
        }
    }

    /**
     * Asks the service to reload the source, so the service must already be connected.
     */
    public void retry(View view) {
        ChatApplication.logEventName("AUDIO_RETRY_CLICKED");
        audioService.reloadSource();
    }

    /**
     * The view becomes visible at once and animates from alpha 0 after a 100 ms offset over 100
     * ms; the end listener sets visibility again.
     */
    void fadeIn(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setStartOffset(100);
        alphaAnimation.setDuration(100);
        view.setAnimation(alphaAnimation);
        view.setVisibility(View.VISIBLE);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The view turns INVISIBLE at once, which keeps its layout space, so the remaining controls do
     * not shift.
     */
    void fadeOut(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setStartOffset(100);
        alphaAnimation.setDuration(100);
        view.setAnimation(alphaAnimation);
        view.setVisibility(View.INVISIBLE);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Cancels any earlier pending hide first, so only one 5 s timer is active.
     */
    void scheduleHide() {
        this.handler.removeCallbacks(this.hideControlsRunnable);
        this.handler.postDelayed(this.hideControlsRunnable, 5000L);
    }


    /**
     * Clearing controlsVisible first lets a pending autoHideControls skip its work.
     */
    void hideControls() {
        this.controlsVisible = false;
        this.hideSystemUi();
        this.fadeOut(this.closeView);
        this.fadeOut(this.titleView);
        this.fadeOut(this.seekBarContainer);
        this.fadeOut(this.playButtonContainer);
    }

    /**
     * Shared teardown for Close, Done, back, destroy and playback errors. It sets finishing,
     * releases and unbinds the service, logs the close event with the last percent and abandons
     * audio focus. Its last step clears every pending handler callback, which stops the progress
     * ticker, the auto-hide, the debounce reset and any cloud or initViews post that has not run
     * yet.
     */
    void closePlayer() {
        this.finishing = true;
        this.unbindAudioService();
        Bundle bundleData = new Bundle();
        bundleData.putString("AUDIO_NAME", AppUtils.getFileNameWithoutExtension(this.mediaUrl));
        bundleData.putInt("AUDIO_PERCENTAGE", this.playedPercentage);
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("AUDIO_CLOSED", bundleData), true);
        if (audioManager != null) {
            this.audioManager.abandonAudioFocus(this);
        }
        this.handler.removeCallbacksAndMessages(null);
    }


}
