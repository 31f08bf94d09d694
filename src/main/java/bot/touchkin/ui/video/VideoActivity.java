/*
 * Builds an ExoPlayer in onCreate and attaches it to a StyledPlayerView that serves as the whole
 * content view. Playback starts as soon as the player is prepared. The player is paused in onStop
 * and released in onDestroy, so it lives exactly as long as the activity, and both callbacks
 * tolerate a player that was never made.
 */
package bot.touchkin.ui.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.BaseActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Collections;

/**
 * Plays the video at the "video_url" extra full screen, with the srt at "subtitle_url" as its
 * captions when one is given. Without a video address there is nothing to play, so it closes.
 */
public class VideoActivity extends BaseActivity {
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getIntent().getStringExtra("video_url");
        // Finishing here, before any player exists, leaves player null, which is why onStop and
        // onDestroy check it.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }
        StyledPlayerView playerView = new StyledPlayerView(this);
        setContentView(playerView);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.parse(videoUrl));
        String subtitleUrl = getIntent().getStringExtra("subtitle_url");
        if (!TextUtils.isEmpty(subtitleUrl)) {
            // A single English SubRip track flagged as default, so captions show without the user
            // turning them on.
            item.setSubtitleConfigurations(Collections.singletonList(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
                            .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                            .setLanguage("en")
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()));
        }
        player.setMediaItem(item.build());
        player.prepare();
        // With playWhenReady set, playback begins on its own once prepare has buffered enough.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Paused rather than released, so the player and its position survive while the
            // activity is in the background.
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            // Cleared after release, so the null checks treat the player as gone.
            player = null;
        }
        super.onDestroy();
    }
}
