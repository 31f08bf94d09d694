/*
 * Handles taps on items of a saved chat. It uses the item's URL to choose between the YouTube
 * standalone player, the in-app video screen, a full-screen image viewer or a URL dialog.
 * SavedChatActivity creates it with itself as host, and every path opens its fragment or activity
 * through that host.
 */
package bot.touchkin.ui.session;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.adapters.DefaultListener;

import bot.touchkin.model.Content;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.StreamUtils;
import bot.wysa.research.R;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ContentClickListener extends DefaultListener {
    /**
     * Host whose fragment manager, resources and launchVideo are used by every handler.
     */
    final SavedChatActivity activity;

    ContentClickListener(SavedChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openWebUrl(String url) {
        AppUtils.showUrlDialog(url, activity.getSupportFragmentManager(), true);
    }

    @Override
    public void openVideoLink(String url, String mTitle, boolean fullScreen) {
        // Only URLs containing .mp4, or containing .m3u8 without youtube, go straight to
        // launchVideo. Every other URL, including non-YouTube pages, goes through YouTube id
        // extraction, and when no id is found nothing opens.
        if (!url.contains(".mp4") && !(url.contains(".m3u8") && !url.contains("youtube"))) {
            // Takes the text after watch?v=, /videos/ or embed/ up to the first #, & or ?. For
            // example, watch?v=abc12&t=5 yields abc12.
            Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String videoId = matcher.group();
                YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
                if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, activity.getResources().getString(R.string.google_api_key), videoId);
                    activity.startActivity(intent);
                } else {
                    // When the YouTube service check reports anything but SUCCESS, the link is
                    // shown in the URL dialog instead.
                    AppUtils.showUrlDialog(url, activity.getSupportFragmentManager(), true);
                }
            }
        } else {
            SavedChatActivity.launchVideo(activity, url, mTitle);
        }
    }

    private void openContent(String path, Content content) {
        AppUtils.showFullScreenImage(activity.getSupportFragmentManager(), path, content.getSrc(), content.getSrcUrl());
    }

    private void openContentOnUi(Content content, String path) {
        activity.runOnUiThread(() -> openContent(path, content));
    }

    @Override
    public void onContentShared(Content content, View v) {
        String path = content.getValue();
        if (!TextUtils.isEmpty(path)) {
            // Thumbnails on img.youtube.com, such as those SessionAdapter$Model.getImage builds,
            // are excluded here so they fall through to the image branch.
            if (path.contains("youtube") && !path.contains("img.youtube.com")) {
                openVideoLink(path, content.getSubTitle(), false);
            } else if ((path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".gif"))) {
                if (content.isPrivateImg()) {
                    // Private images go through StreamUtils.makeApiCall. Its callback result is
                    // cast to String and shown via openContentOnUi, which posts the fragment work
                    // onto the UI thread.
                    StreamUtils.makeApiCall(content.getValue(), path1 -> openContentOnUi(content, (String) path1));
                } else {
                    AppUtils.showFullScreenImage(activity.getSupportFragmentManager(), path, content.getSrc(), content.getSrcUrl());
                }
            } else {
                // An empty subtitle becomes null so openVideo leaves out the subtitle_url extra.
                String subTitle = TextUtils.isEmpty(content.getSubTitle()) ? null : content.getSubTitle();
                SavedChatActivity.launchVideo(activity, path, subTitle);
            }
        }
    }
}
