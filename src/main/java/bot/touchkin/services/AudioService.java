/*
 * Keeps at most one MediaPlayer for the chat's audio messages. A screen either binds through
 * LocalBinder and calls play directly, or starts the service with a "Play" intent. play pauses or
 * resumes when the url is already loaded. For a new url it tells the listener the old index
 * paused, releases the old player and prepares a new one asynchronously. While audio plays, a
 * main-thread Runnable reports progress every 500 ms and stops posting itself once the player
 * stops. release clears the player, the prepared flag and the url, but keeps currentIndex.
 */
package bot.touchkin.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

/**
 * Plays the audio messages of the chat, one at a time. The chat binds to it and gets progress per
 * message index; playing the same message again pauses or resumes it.
 */
public class AudioService extends Service {
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlaybackListener playbackListener;
    private String currentUrl;
    /**
     * -1 means nothing has played yet. release does not reset it, so the next play of a new url
     * still sends onPaused to the last index.
     */
    private int currentIndex = -1;
    /**
     * True only between onPrepared and release. Position and duration are never read before then.
     */
    private boolean prepared;

    public interface PlaybackListener {
        /** state is "Play" while playing and "Pause" when paused. */
        void onProgress(long position, long duration, String state, String url, int index);

        void onPaused(int index);
    }

    public class LocalBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * The Runnable reports first and reposts only while the player is playing. After a pause or
     * the end of the track, the loop stops after one last report.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "Play".equals(intent.getAction())) {
            // The index extra is read under the key given by the R.string.position resource. It
            // defaults to -1 when the extra is absent.
            play(intent.getStringExtra("URL_BUNDLE_KEY"), intent.getIntExtra(getString(R.string.position), -1));
        }
        return START_NOT_STICKY;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void play(String url, int index) {
        if (url == null) return;
        // Toggles only when the same url is loaded and prepared. A second tap on that url while it
        // is still preparing falls through and starts a fresh load.
        if (url.equals(currentUrl) && player != null && prepared) {
            currentIndex = index;
            if (player.isPlaying()) {
                player.pause();
                // Stops the loop before the final report, so the report sent after a pause carries
                // "Pause".
                handler.removeCallbacks(progress);
                reportProgress();
                if (playbackListener != null) playbackListener.onPaused(index);
            } else {
                player.start();
                handler.post(progress);
            }
            return;
        }
        // The message being replaced is told it stopped before its player is released.
        if (currentIndex >= 0 && playbackListener != null) {
            playbackListener.onPaused(currentIndex);
        }
        release();
        currentUrl = url;
        currentIndex = index;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        // Playback starts as soon as preparation finishes, with no separate start call. The
        // progress loop begins at the same moment.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            handler.post(progress);
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            if (playbackListener != null) playbackListener.onPaused(currentIndex);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Logger.log("AudioService", "playback error " + what);
            if (playbackListener != null) playbackListener.onPaused(currentIndex);
            release();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.log("AudioService", e.getMessage());
            release();
        }
    }

    /**
     * The message at this index is shown again: send it the current state.
     */
    public void syncPosition(int index) {
        // Only the message that currently owns the player gets a report. Other indexes get
        // nothing.
        if (index == currentIndex) {
            reportProgress();
        }
    }

    private void reportProgress() {
        if (player == null || !prepared || playbackListener == null) return;
        playbackListener.onProgress(player.getCurrentPosition(), player.getDuration(),
                player.isPlaying() ? "Play" : "Pause", currentUrl, currentIndex);
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // Clearing the url makes the next play of the same url take the full load path rather than
        // the toggle.
        currentUrl = null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
