/*
 * Shadows AudioTrack so its play head follows wall-clock time. playedFrames adds elapsed time
 * times the sample rate while the track plays. since holds the nanoTime of the last update, or -1
 * when the clock is stopped. The superclass position, which counts every written frame, caps the
 * total. Writes are trimmed to the buffer room left between written and played frames.
 */
package bot.touchkin;

import android.media.AudioTrack;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An audio track that plays in real time, as a device's does: its play head moves at the track's sample rate while
 * it plays, and never past what was written; a write takes only what its buffer has room for. (Robolectric's own
 * takes any write whole and counts every written frame as played at once, so a player would reach the end of any
 * file the moment it starts.)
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
        // Multiplying before dividing keeps whole frames; at 48000 Hz, 500,000,000 ns since the
        // last call adds 24,000 frames.
        if (since >= 0) playedFrames += (now - since) * track.getSampleRate() / 1_000_000_000L;
        since = playing ? now : -1;
        playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
        return (int) playedFrames;
    }

    /** A paused track's head stays where it is until the track plays again. */
    @Implementation
    protected void native_pause() {
        getPlaybackHeadPosition();
        since = -1;
    }

    @Override
    @Implementation
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        // Room is the buffer size minus the frames written but not yet played, converted to bytes
        // below. With a buffer of 4096 frames, 10000 written and 7000 played, 1096 frames fit;
        // Math.max keeps a negative room at zero.
        int room = track.getBufferSizeInFrames() - (super.getPlaybackHeadPosition() - getPlaybackHeadPosition());
        return super.native_write_native_bytes(data, position,
                Math.min(size, Math.max(0, room) * track.getFormat().getFrameSizeInBytes()), format, blocking);
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        playedFrames = 0;
        // A playing track's clock restarts from now; a stopped one stays stopped.
        since = since >= 0 ? System.nanoTime() : -1;
    }
}
