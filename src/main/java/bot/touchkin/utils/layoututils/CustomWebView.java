package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import base.wysa.db.ContentPreference;
import base.wysa.db.ContentPreference.PreferenceKey;

import bot.touchkin.utils.AppUtils2;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;

/**
 * WebView for the app's own pages. The type names the token ("bot", "api", "coach", as for the
 * hosts) that loadUrl sends as a Bearer header; it is sent only to the app's own hosts.
 */
public class CustomWebView extends WebView {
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
        String token = tokenFor(type);
        if (!TextUtils.isEmpty(token) && isOwnHost(url)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", String.format("Bearer %s", token));
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * The JS bridge is open to any page; only the app's own pages may close the dialog through it.
     */
    public static boolean isCloseable(String url) {
        return !TextUtils.isEmpty(url) && isOwnHost(url);
    }

    private static String tokenFor(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        PreferenceKey key;
        switch (type) {
            case "bot":
                key = PreferenceKey.CHAT_TOKEN;
                break;
            case "api":
                key = PreferenceKey.TOKEN;
                break;
            case "coach":
                key = PreferenceKey.COACH_TOKEN;
                break;
            default:
                return null;
        }
        return ContentPreference.getInstance().contains(key) ? ContentPreference.getInstance().getString(key) : null;
    }

    private static boolean isOwnHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String[] ownHosts = {AppUtils2.getBotHost(), ApiClient.resolveHost("https://api.service.example"),
                ApiClient.resolveHost("https://api.coach.service.example"), ApiClient.resolveHost("https://cdn.service.example")};
        for (String own : ownHosts) {
            if (own != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }
}
