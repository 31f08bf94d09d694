package bot.touchkin.utils;

import android.webkit.URLUtil;

public class DownloadUrl extends o3.g_2 {
    public DownloadUrl(String url) {
        super(f1.d_2.c(url));
    }

    /**
     * The file name is guessed from the URL, with spaces and "%20" both turned into "+".
     */
    @Override
    public String c() {
        return URLUtil.guessFileName(h(), null, null)
                .replace(" ", "+").replace("%20", "+");
    }
}
