// Stand-in for the YouTube Android Player API jar (YouTubePlayerView), not on any registry.
// It plays nothing: the player it hands out keeps the cued video and the fullscreen state, and
// the view shows the cued video's id on black.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Accepts any context, while the real view requires its activity to extend
        // YouTubeBaseActivity.
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and success is always reported, posted to the main looper.
        // The real view checks the key and the YouTube service, and can report a failure.
        boolean restored = player != null;
        if (player == null) player = new Player();
        Player initialized = player;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, initialized, restored));
    }

    private class Player implements YouTubePlayer {
        private YouTubePlayer.OnFullscreenListener fullscreenListener;
        private int controlFlags = FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
        private boolean released;

        private void checkNotReleased() {
            if (released) throw new IllegalStateException("This YouTubePlayer has been released");
        }

        @Override
        public void release() {
            released = true;
            player = null;
            label.setText(null);
        }

        @Override
        public void cueVideo(String videoId) {
            checkNotReleased();
            label.setText(videoId);
        }

        @Override
        public void pause() {
            checkNotReleased();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkNotReleased();
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setOnFullscreenListener(YouTubePlayer.OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public int getFullscreenControlFlags() {
            return controlFlags;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            controlFlags = flags;
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
            controlFlags |= flag;
        }
    }
}
