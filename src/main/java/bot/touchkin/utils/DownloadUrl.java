/*
 * A Glide URL whose cache key is the file name guessed from the URL, with spaces and %20 turned
 * into plus signs. Different URLs that yield the same guessed name share one cache entry.
 */
package bot.touchkin.utils;

import android.webkit.URLUtil;

import com.bumptech.glide.load.model.GlideUrl;

public class DownloadUrl extends GlideUrl {
    public DownloadUrl(String url) {
        super(url);
    }

    @Override
    public String getCacheKey() {
        return URLUtil.guessFileName(toStringUrl(), null, null)
                .replace(" ", "+").replace("%20", "+");
    }
}
