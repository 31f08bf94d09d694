/*
 * Shows a web page whose URL comes from the "url" extra that start puts in the intent. JavaScript
 * is on and media may play without a tap. An overlay view is hidden once the page finishes
 * loading, and back_tv closes the activity.
 */
package bot.touchkin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bot.wysa.research.R;

public class YoutubeWebView extends Activity {
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, YoutubeWebView.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web_view);

        findViewById(R.id.back_tv).setOnClickListener(this::onBackClick);

        String url = getIntent().getStringExtra("url");

        // With no url, the web view is left unconfigured and the overlay stays visible.
        if (url != null) {
            WebView webView = findViewById(R.id.webview);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The setting being changed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hiding is repeated on every finished page, which is harmless if the callback
                    // fires more than once.
                    findViewById(R.id.only_for_webView).setVisibility(View.GONE);
                }
            });
            webView.loadUrl(url);
        }
    }
}
