/*
 * Decides on each load whether to add an Authorization header. tokenFor maps the view's type to a
 * stored token key only when the URL's host and port match the host resolved for that same type,
 * and loadUrl then sends the Bearer header or loads plainly. hostFor compares only host and port,
 * never scheme or path. isCloseable reuses the same host checks for all three types and involves
 * no token.
 */
package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import base.wysa.db.ContentPreference;
import bot.touchkin.utils.AppUtils;

/**
 * A WebView that signs the user in to the app's own pages. The type names the host family of the
 * page ("bot", "api" or "coach", as in AppUtils.buildServerUrl); a page on that host gets the
 * matching token as a Bearer header. Other types, and pages on other hosts, load without one.
 */
public class CustomWebView extends WebView {
    /**
     * Null until setType, and with no type every page loads without a header; it must be set
     * before loadUrl, because the header is decided at that call.
     */
    private String type;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void loadUrl(String url) {
        // Example: type "api" and a page on the host resolved for the api base get TOKEN's stored
        // value; the same page with type "bot" gets a header only if the bot host matches.
        String token = tokenFor(type, url);
        // A token that is stored but empty also leads to a plain load.
        if (TextUtils.isEmpty(token)) {
            super.loadUrl(url);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", String.format("Bearer %s", token));
        super.loadUrl(url, headers);
    }

    /**
     * A page may close its screen through the JS bridge only when it is one of the app's own.
     */
    public static boolean isCloseable(String url) {
        return hostFor("bot", url) || hostFor("api", url) || hostFor("coach", url);
    }

    private static String tokenFor(String type, String url) {
        // The emptiness check also keeps a null type out of hostFor's switch, where switching on a
        // null String throws.
        if (TextUtils.isEmpty(type) || !hostFor(type, url)) {
            return null;
        }
        ContentPreference.PreferenceKey key;
        switch (type) {
            case "bot":
                key = ContentPreference.PreferenceKey.CHAT_TOKEN;
                break;
            case "api":
                key = ContentPreference.PreferenceKey.TOKEN;
                break;
            case "coach":
                key = ContentPreference.PreferenceKey.COACH_TOKEN;
                break;
            default:
                return null;
        }
        ContentPreference preference = ContentPreference.getInstance();
        // A key absent from preferences gives null, so the page loads without a header.
        return preference.contains(key) ? preference.getString(key) : null;
    }

    private static boolean hostFor(String type, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String base;
        switch (type) {
            case "bot":
                base = AppUtils.getBotHost();
                break;
            case "api":
                base = ApiClient.resolveHost("https://api.service.example");
                break;
            case "coach":
                base = ApiClient.resolveHost("https://api.coach.service.example");
                break;
            default:
                return false;
        }
        Uri page = Uri.parse(url);
        Uri host = Uri.parse(base);
        // A relative URL has no host and never matches; getPort is -1 when no port is written, so
        // an explicit default port on one side and none on the other do not match.
        return page.getHost() != null && page.getHost().equals(host.getHost())
                && page.getPort() == host.getPort();
    }
}
