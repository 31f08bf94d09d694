/*
 * Plays one YouTube video in a player view, using a built-in id unless the launching intent
 * carries a "VIDEO_ID" extra. onCreate starts player setup with the API key, and the player only
 * arrives later through onInitializationSuccess, so the click, checked-change and destroy handlers
 * all check player for null first. Fullscreen reports from the player and configuration changes
 * both go through updateFullscreenLayout. The cancel view and onDestroy release the player.
 */
package bot.touchkin.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import base.BaseActivity;
import bot.wysa.research.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeFullscreen extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {
    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    View cancelView;
    private String videoId = "7gawJlzV99s";

    /**
     * Decides from the current orientation, not the fullscreen flag, so it gives the same result
     * whether onCreate, onFullscreen or onConfigurationChanged calls it. Landscape hides the
     * cancel view and sets both sizes to MATCH_PARENT. Portrait only shows the view again and
     * leaves the sizes as they were.
     */
    private void updateFullscreenLayout() {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) playerView.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cancelView.setVisibility(View.GONE);
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last value reported through onFullscreen; it starts false, and onClick toggles from it.
     */
    private boolean fullscreen;

    @Override
    public void onInitializationSuccess(
            YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // Adds flag 8 to the player's existing control flags, so the later read in
        // onCheckedChanged already includes it.
        player.addFullscreenControlFlag(8);

        player.setOnFullscreenListener(this);
        // A restored player keeps its earlier video state, so the video is only cued on a fresh
        // setup; cueing loads the video without starting it.
        if (!wasRestored) {
            player.cueVideo(videoId);
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // No player could be made, so there is nothing to show.
        finish();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Stored before the layout update so the next onClick toggles from the state the player
        // just reported.
        this.fullscreen = fullscreen;
        updateFullscreenLayout();
    }

    protected YouTubePlayer.Provider getPlayerView() {
        return playerView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isFullscreen) {
        if (player != null) {
            // Only bit 4 is changed and the other bits are kept. For example, flags 8 become 8 | 4
            // = 12 when checked, and 12 & ~4 = 8 when unchecked.
            int control = player.getFullscreenControlFlags();
            if (isFullscreen) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                control |= 4;
            } else {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                control &= ~4;
            }
            player.setFullscreenControlFlags(control);
        }
    }

    @Override
    public void onClick(View view) {
        if (player != null) {
            // Toggles by sending the opposite of the last flag reported through onFullscreen.
            player.setFullscreen(!fullscreen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullscreenLayout();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("VIDEO_ID")) {
            videoId = intent.getStringExtra("VIDEO_ID");
        }

        setContentView(R.layout.fullscreen_youtube);

        // Setup finishes asynchronously, and player stays null until the success callback runs.
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        playerView.initialize(getResources().getString(R.string.google_api_key), this);

        cancelView = findViewById(R.id.cancel_youtube_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set to null before finish, so the null check in onDestroy skips a
                // second release.
                try {
                    if (player != null) {
                        player.pause();
                        player.release();
                        player = null;
                        finish();
                    }
                } catch (Exception e) {
                    // If pause or release throws, release is tried once more, any error there is
                    // ignored, and the screen still closes.
                    try {
                        player.release();
                    } catch (Exception ignored) {
                    }
                    player = null;
                    finish();
                }

            }
        });
        // Applies the layout for the starting orientation before any player callback has run.
        updateFullscreenLayout();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
