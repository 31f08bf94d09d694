package bot.touchkin.utils.layoututils;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that knows which kind of page it shows ("bot", "coach", ...).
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

    public String getType() {
        return type;
    }

    /**
     * A page's close call shuts the dialog unless its url asks to stay open with
     * closeable=false.
     */
    public static boolean isCloseable(String url) {
        if (url == null) {
            return true;
        }
        String closeable = Uri.parse(url).getQueryParameter("closeable");
        return closeable == null || !closeable.equalsIgnoreCase("false");
    }
}
