/*
 * Runs audio playback in a bound Android service. Clients get the PlayerBinder from onBind, give
 * it the stream URI, an optional subtitle URL, signed-cookie values and a Player.Listener, then
 * call play. Play lazily builds an ExoPlayer with an HLS or progressive source and attaches it to
 * the shared media session. Intents that start the service, including those from the
 * notification's buttons, go through handleIntent to the same binder, so notification and in-app
 * controls act on one player. NotificationHelper keeps the service in the foreground with a
 * media-style notification.
 */
package bot.touchkin.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import bot.touchkin.ui.media.ActivityTabMedia;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaItem.SubtitleConfiguration;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExoAudioService extends MediaBrowserServiceCompat {
    /**
     * The single binder instance is returned to every client and is also used by handleIntent and
     * NotificationHelper, so all of them share one player state.
     */
    PlayerBinder binder = new PlayerBinder();
    /**
     * Created in onCreate. The connector is given the player in play and cleared in pausePlayback,
     * so the session exposes a player only while playback is active.
     */
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector sessionConnector;
    private NotificationHelper notificationHelper;

    /**
     * Returning null makes MediaBrowserServiceCompat refuse browser connections; clients reach
     * playback through the binder from onBind instead.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return null;
    }

    /**
     * Left empty because onGetRoot grants no root, so there is no browsable content to load.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * Returns the PlayerBinder for every bind intent, in place of the browser service's own
     * binder.
     */
    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public void onCreate() {
        super.onCreate();
        // The session is tagged with the package name. The connector bridges the session's
        // transport commands to whichever player is set on it later.
        mediaSession = new MediaSessionCompat(this, this.getPackageName());
        sessionConnector = new MediaSessionConnector(mediaSession);
    }

    @Override public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        // With START_NOT_STICKY the service is not recreated by the system after being killed;
        // handleIntent still guards against a null intent or action.
        return START_NOT_STICKY;
    }

    /**
     * Maps four action strings, compared case-insensitively, onto binder calls and ignores any
     * other action. For action_toggle the choice comes from isPlaying, so a player that is still
     * buffering (not STATE_READY) counts as paused and gets play again.
     */
    private void handleIntent( Intent intent ) {
        if( intent == null || intent.getAction() == null )
            return;

        String action = intent.getAction();

        if( action.equalsIgnoreCase("action_play") ) {
            binder.play();
        } else if( action.equalsIgnoreCase("action_pause") ) {
            binder.pausePlayback();
        } else if( action.equalsIgnoreCase("action_stop") ) {
            // Stop is delegated to the callback the client registered with setStopCallback; when
            // none is set, nothing happens.
            binder.runStopCallback();
        } else if( action.equalsIgnoreCase("action_toggle")) {
            if( binder.isPlaying() ) {
                binder.pausePlayback();
            } else {
                binder.play();
            }
        }
    }

    /**
     * Holds all playback configuration and the lazily created ExoPlayer. The setters only store
     * values, and those values are read when preparePlayer builds a player.
     */
    public class PlayerBinder extends Binder {
        /**
         * Used only for the .m3u8 substring check that picks HLS; the media item itself is built
         * from uri, so both must be set.
         */
        private String streamUrl                = "";
        private Uri uri                         = null;
        private String subtitleUrl;
        private boolean subtitlesEnabled        = false;
        private ExoPlayer player                = null;
        private MediaSource mediaSource;
        private WeakReference owner             = null;
        private Player.Listener listener;

        private String cookiePolicy;
        private String cookieSignature;
        private String cookieKeyPairId;

        /**
         * Last state passed to updateNotificationState; it is read when a new NotificationHelper
         * builds its first notification.
         */
        boolean notificationPlaying;
        private Runnable stopCallback;

        /**
         * Stops and releases the player, cancels the notification and clears the field so the next
         * play builds a fresh player. If a step throws, the exception is logged and the field
         * keeps its old value.
         */
        private void releasePlayer() {
            if( player != null ) {
                try {
                    player.stop();
                    player.release();

                    if( notificationHelper != null )
                        notificationHelper.cancelNotification();

                    player = null;
                } catch( Exception e ) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }
        }

        /**
         * Joins the three cookie values into one Cookie header. For example, policy P, signature S
         * and key K give CloudFront-Policy=P;CloudFront-Signature=S;CloudFront-Key-Pair-Id=K,
         * which the data source factory sends as a default request property.
         */
        private Map buildCookieHeaders() {
            String cookieHeader = "CloudFront-Policy=" + cookiePolicy
                    + ";CloudFront-Signature=" + cookieSignature
                    + ";CloudFront-Key-Pair-Id=" + cookieKeyPairId;

            Map map = new HashMap();
            map.put("Cookie", cookieHeader);

            return map;
        }

        /**
         * Describes the subtitle track at subtitleUrl, tagged as English. The same configuration
         * goes both on the media item and to the separate single-sample source.
         */
        private SubtitleConfiguration buildSubtitleConfig() {
            Uri vttUri = Uri.parse(subtitleUrl);

            return new SubtitleConfiguration.Builder(vttUri)
                    .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                    .setLanguage("en")
                    .setSelectionFlags(-1)
                    .build();
        }

        /**
         * Does work only when no player exists, so later calls do nothing until releasePlayer or
         * restartAtProgress clears it. The order is: data source with optional cookies, source
         * factory chosen by URL, media source (rebuilt when subtitles are set), player, merged
         * source, listener, prepare, then play. Any exception is logged.
         */
        private void preparePlayer() {
            if( player == null ) {
                try {
                    DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();

                    // The Cookie header is attached only when all three values are non-null; a
                    // partial set sends no cookies.
                    if( cookiePolicy != null && cookieSignature != null && cookieKeyPairId != null )
                        dataSourceFactory.setDefaultRequestProperties(
                                this.buildCookieHeaders() );

                    MediaSourceFactory mediaSourceFactory;
                    // For example, a URL containing /master.m3u8 uses the HLS factory, while a URL
                    // ending in .mp3 uses the progressive factory.
                    if( streamUrl.contains(".m3u8") ) {
                        mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                    } else {
                        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                    }

                    MediaItem.Builder mediaItemBuilder = new MediaItem.Builder().setUri(uri);

                    mediaSource = mediaSourceFactory.createMediaSource(mediaItemBuilder.build());

                    MediaSource textMediaSource = null;
                    if( !TextUtils.isEmpty(subtitleUrl) ) {
                        SubtitleConfiguration subtitleConfiguration = this.buildSubtitleConfig();

                        // Replaces the plain source built above with one whose media item carries
                        // the subtitle configuration.
                        mediaSource = mediaSourceFactory.createMediaSource(mediaItemBuilder
                                .setSubtitleConfigurations(ImmutableList.of(subtitleConfiguration))
                                .build());

                        // Build the subtitle MediaSource.
                        SingleSampleMediaSource.Factory subtitleFactory =
                                new SingleSampleMediaSource.Factory(dataSourceFactory);

                        // Create a MediaSource pointing to the subtitle file.
                        textMediaSource = subtitleFactory.createMediaSource(
                                subtitleConfiguration, C.TIME_UNSET);
                    }

                    // The same source factory is passed to the player builder, while the actual
                    // source is set explicitly below.
                    player = this.createPlayer(mediaSourceFactory);

                    // Merging puts the audio source and the subtitle sample source on one
                    // timeline; without subtitles it wraps the single source.
                    MergingMediaSource mergingSource = null;
                    if( textMediaSource != null )
                        mergingSource = new MergingMediaSource(mediaSource, textMediaSource);
                    else
                        mergingSource = new MergingMediaSource(mediaSource);

                    // The listener is added before prepare so it sees the first state changes.
                    player.addListener(listener);
                    player.setMediaSource( mergingSource );
                    player.prepare();

                    // play calls preparePlayer again, which returns at once because player is now
                    // set, and then starts playback.
                    this.play();
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }
        }

        public void setStopCallback(Runnable callback) {
            stopCallback = callback;
        }
        /**
         * Returns false when no callback is registered. Otherwise it cancels the notification
         * before running the callback and returns true.
         */
        public boolean runStopCallback() {
            if( stopCallback == null )
                return false;

            notificationHelper.cancelNotification();
            stopCallback.run();

            return true;
        }

        /**
         * Builds an ExoPlayer from default renderers, the track selector, the load control and the
         * process-wide bandwidth meter. The player gets an analytics collector whose every method
         * does nothing, so analytics events go nowhere.
         */
        public ExoPlayer createPlayer(MediaSourceFactory mediaSourceFactory) {
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(ExoAudioService.this);

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(ExoAudioService.this);

            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();

            return new ExoPlayer.Builder(ExoAudioService.this, renderersFactory, mediaSourceFactory, trackSelector,
                    loadControlBuilder.build(), DefaultBandwidthMeter.getSingletonInstance(ExoAudioService.this),
                    new AnalyticsCollector() {
                        @Override
                        public void release() {

                        }

                        @Override
                        public void onAudioUnderrun(int i, long l, long l1) {

                        }

                        @Override
                        public void notifySeekStarted() {

                        }

                        @Override
                        public void setPlayer(Player player, Looper looper) {

                        }

                        @Override
                        public void updateMediaPeriodQueueInfo(List list, MediaSource.MediaPeriodId mediaPeriodId) {

                        }

                        @Override
                        public void onAudioSinkError(Exception e) {

                        }

                        @Override
                        public void onAudioDecoderReleased(String s) {

                        }

                        @Override
                        public void onAudioDecoderInitialized(String s, long l, long l1) {

                        }

                        @Override
                        public void onAudioEnabled(DecoderCounters counters) {

                        }

                        @Override
                        public void onAudioDisabled(DecoderCounters counters) {

                        }

                        @Override
                        public void onVideoDecoderReleased(String s) {

                        }

                        @Override
                        public void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {

                        }

                        @Override
                        public void onVideoDecoderInitialized(String s, long l, long l1) {

                        }

                        @Override
                        public void onVideoEnabled(DecoderCounters counters) {

                        }

                        @Override
                        public void onDroppedFrames(int i, long l) {

                        }

                        @Override
                        public void onRenderedFirstFrame(Object o, long l) {

                        }

                        @Override
                        public void onAudioPositionAdvancing(long l) {

                        }

                        @Override
                        public void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation evaluation) {

                        }

                        @Override
                        public void onAudioCodecError(Exception e) {

                        }

                        @Override
                        public void onVideoCodecError(Exception e) {

                        }

                        @Override
                        public void onVideoDisabled(DecoderCounters counters) {

                        }

                        @Override
                        public void onBandwidthSample(int i, long l, long l1) {

                        }

                        @Override
                        public void onVideoFrameProcessingOffset(long l, int i) {

                        }

                        @Override
                        public void addListener(AnalyticsListener analyticsListener) {

                        }

                        @Override
                        public void removeListener(AnalyticsListener analyticsListener) {

                        }

                    }).build();
        }

        /**
         * Gives the elapsed share as an integer percentage, using integer division. For example, a
         * position of 45000 ms in a duration of 180000 ms gives 4500000 / 180000 = 25. It returns
         * 0 when the duration is 0 or negative, as with an unknown duration.
         */
        public long getProgressPercent() {
            long position   = this.getCurrentPosition();
            long duration   = this.getDuration();

            return duration > 0 ? (position * 100) / duration : 0;
        }

        /**
         * Both getters return 0 when no player exists, so callers can poll them at any time.
         */
        public long getCurrentPosition() { return player != null ? player.getCurrentPosition() : 0; }

        public long getDuration() { return player != null ? player.getDuration() : 0; }

        /**
         * Creating the helper posts the notification and moves the service to the foreground at
         * once; a second call replaces the earlier helper.
         */
        public void showNotification(String title) {
            notificationHelper = new NotificationHelper(getApplication(), title);
        }

        /**
         * True only when the player is ready and set to play; a buffering or ended player counts
         * as not playing.
         */
        public boolean isPlaying() {
            return player != null
                    && player.getPlaybackState() == ExoPlayer.STATE_READY
                    && player.getPlayWhenReady();
        }

        /**
         * Besides pausing, this detaches the player from the session and deactivates it, so
         * session controls stop reaching the player until play attaches it again.
         */
        public void pausePlayback() {
            if( player != null ) {
                player.setPlayWhenReady(false);
                sessionConnector.setPlayer(null);
                mediaSession.setActive(false);
            }
        }

        /**
         * Prepares the stored media source again, keeping the position and state; it needs an
         * existing player.
         */
        public void reloadSource() {
            player.prepare(mediaSource, false, false);
        }

        /**
         * The position is in milliseconds; the call is ignored when no player exists.
         */
        public void seekTo(int position) {
            if( player != null )
                player.seekTo(position);
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public void setOwner(WeakReference owner) {
            this.owner = owner;
        }

        /**
         * The values are read only when a player is built, so changing them affects the next
         * preparePlayer, not a stream that is already playing.
         */
        public void setCookieParams(String policy, String signature, String keyPairId) {
            cookiePolicy    = policy;
            cookieSignature = signature;
            cookieKeyPairId = keyPairId;
        }

        /**
         * Must be set before play, because the listener is attached only when a player is created.
         */
        public void setListener(Player.Listener listener) {
            this.listener = listener;
        }

        public void setSubtitlesEnabled(boolean enabled) { this.subtitlesEnabled = enabled; }

        public void setSubtitleUrl(String url) { this.subtitleUrl = url; }

        public void setStreamUrl(String url) { this.streamUrl = url; }

        /**
         * Builds the player on first use, then sets it to play and hands it to the media session,
         * making the session active for outside controls.
         */
        public void play() {
            this.preparePlayer();

            if( player != null ) {
                player.setPlayWhenReady(true);
                sessionConnector.setPlayer(player);
                mediaSession.setActive(true);
            }
        }

        public void release() {
            if( player != null ) this.releasePlayer();
        }

        /**
         * Rebuilds the player from the current settings and continues at the old position. The
         * position is read before release because getCurrentPosition returns 0 once player is
         * null.
         */
        public void restartAtProgress() {
            long position = this.getCurrentPosition();
            if( player != null ) player.release();
            player = null;

            this.play();
            this.seekTo((int) position);
        }

        /**
         * Rebuilds the notification's buttons for the given state and records it, so a helper
         * created later starts in the same state.
         */
        public void updateNotificationState(boolean playing) {
            if( notificationHelper != null )
                notificationHelper.refresh(playing);

            notificationPlaying = playing;
        }
    }

    /**
     * Owns the foreground notification. Each build replaces the notification field, and refresh
     * posts it again under the same id, so the system updates the notification instead of adding
     * another.
     */
    public class NotificationHelper {
        NotificationCompat.Builder builder;
        /**
         * Set to null by cancelNotification; refresh then returns early, because notification is
         * cleared at the same time.
         */
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        private Notification notification;
        String title;
        NotificationHelper( Context context, String title) {
            this.title = title;
            // Built before the channel is created, since the notification only refers to the
            // channel id; startForeground runs below, after the channel exists.
            buildNotification(title, binder.notificationPlaying);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // notification channels exist from API 26
                // Minimum importance, with sound, lights and vibration off, keeps the ongoing
                // playback notification silent.
                NotificationChannel mChannel  = new NotificationChannel("Wysa playing", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
                mChannel.setDescription("no sound");
                mChannel.setSound(null, null);
                mChannel.enableLights(false);
                mChannel.setLightColor(Color.BLUE);
                mChannel.enableVibration(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }

            startForeground(124, notification);
        }

        /**
         * Returns early once the notification has been cancelled, so a late state update cannot
         * bring the foreground notification back.
         */
        private void refresh( boolean playing ) {
            if( notification == null )
                return;

            buildNotification(title, playing);
            startForeground(124, notification);
        }
        /**
         * Cancels the notification by id, leaves the foreground and removes the notification, then
         * drops both references so refresh does nothing afterwards.
         */
        void cancelNotification() {
            if( notificationManager != null )
                notificationManager.cancel(124);

            stopForeground(true);
            notificationManager = null;
            notification    = null;
        }

        /**
         * Creates three pending intents. Toggle and stop start this service with actions that
         * handleIntent maps to binder calls, and tapping the body opens the media tab. Toggle uses
         * FLAG_UPDATE_CURRENT to keep the same pending intent, while stop uses FLAG_CANCEL_CURRENT
         * to replace it on every build.
         */
        public void buildNotification(String title, boolean playing) {
            Intent togglePlaybackIntent = new Intent(getApplicationContext(), ExoAudioService.class);
            togglePlaybackIntent.setAction("action_toggle");
            PendingIntent togglePlaybackPendingIntent = PendingIntent.getService(
                    getApplicationContext(), 0,
                    togglePlaybackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent stopIntent = new Intent(getApplicationContext(), ExoAudioService.class);
            stopIntent.setAction("action_stop");
            PendingIntent stopPendingIntent = PendingIntent.getService(
                    ExoAudioService.this, 0, stopIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent notificationIntent = new Intent(getApplicationContext(), ActivityTabMedia.class);
            PendingIntent contentIntent = PendingIntent.getActivity( getApplicationContext(), 0,
                            notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            builder = new NotificationCompat.Builder(getApplicationContext(), "Wysa playing")
                    .setSmallIcon(R.drawable.wysa_text_logo)
                    .setLargeIcon(BitmapFactory
                            .decodeResource(getResources(), R.drawable.ic_app_icon))
                    .setOngoing(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(contentIntent)
                    .addAction(playing ? R.drawable.ic_baseline_play_arrow: R.drawable.ic_baseline_pause, playing ? "Play" : "Pause", togglePlaybackPendingIntent)
                    .addAction(R.drawable.ic_close_black_24dp, "Stop", stopPendingIntent)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mediaSession.getSessionToken()));

            // Stored in the field so that startForeground in the constructor or in refresh posts
            // the latest build.
            notification = builder.build();
        }
    }
}
