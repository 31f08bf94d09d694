package bot.touchkin;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An audio track that plays in real time, as a device's does: its play head moves at the track's sample rate while
 * it plays, and never past what was written. (Robolectric's own counts every written frame as played at once, so a
 * player would reach the end of any file the moment it starts.)
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedFrames;
    private long since = -1;

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        long now = System.nanoTime();
        boolean playing = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        if (since >= 0) playedFrames += (now - since) * track.getSampleRate() / 1_000_000_000L;
        since = playing ? now : -1;
        playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
        return (int) playedFrames;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        playedFrames = 0;
        since = since >= 0 ? System.nanoTime() : -1;
    }
}
