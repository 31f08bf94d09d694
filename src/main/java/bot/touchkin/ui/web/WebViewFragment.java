/*
 * Hosts one web page, given as url, type and header arguments, under a collapsing toolbar. A
 * loader shows until the page finishes, and an error panel replaces the page when loading fails.
 * onViewCreated finds the views, then onStart reads the arguments and calls loadPage. loadPage
 * configures the WebView, installs a client that hands tel:, mailto: and sms: links to other apps,
 * and exposes WebAppInterface to the page's JavaScript. A CoachTabRefreshEvent posted on EventBus
 * reloads the last URL. The host activity must implement SettingsScreen.ConsentListener.
 */
package bot.touchkin.ui.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Iterator;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewFragment extends Fragment {

    private SettingsScreen.ConsentListener toolsListener;
    private boolean pageLoaded;
    private ImageView iconView;
    private View progressView;

    private View noRecordsView;
    private CustomWebView webView;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Set from the arguments in onStart. The refresh event reloads it and does nothing while it is
     * still null or empty.
     */
    String currentUrl;

    /**
     * Turns a flat JSON object into a Bundle of strings; getString converts non-string values, so
     * {"n":3} becomes key n with "3". Any exception, such as malformed JSON, is logged, and the
     * entries copied so far are returned, an empty Bundle when parsing itself fails.
     */
    private Bundle jsonToBundle(String jsonString) {
        Bundle result = new Bundle();
        try {
            JSONObject jObject = new JSONObject(jsonString);
            Iterator<?> keys = jObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jObject.getString(key);
                result.putString(key, value);
            }
        } catch (Exception ex) {
            Logger.log("EXCEPTION", ex.getMessage());
        }
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is not caught, so a host that does not implement ConsentListener fails at
        // attach time.
        toolsListener = (SettingsScreen.ConsentListener) context;
    }

    /**
     * The null checks let WebView client callbacks call this safely before the views are found.
     * The description line is hidden so only the translated network-issue title shows.
     */
    private void showNetworkError() {
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (noRecordsView != null) {
            noRecordsView.setVisibility(View.VISIBLE);
            TextView title = noRecordsView.findViewById(R.id.no_records_title);
            TextView desc = noRecordsView.findViewById(R.id.no_records_desc);
            title.setText(TranslationManager.getTranslation(getContext(), "network_issue_webview", R.string.network_issue_webview));
            desc.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registration lasts for the whole fragment instance and is undone only in onDestroy,
        // while the view can be created several times; the isRegistered check keeps EventBus from
        // rejecting a repeat registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.web_view_frag, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshCoachTabEvent(CoachTabRefreshEvent event) {
        // Runs on the main thread, where WebView calls must be made.
        if (webView != null && !TextUtils.isEmpty(currentUrl))
            webView.loadUrl(currentUrl);
    }

    public static class CoachTabRefreshEvent {

    }

    @Override
    public void onStart() {
        super.onStart();
        // isVisible is false for a hidden or detached fragment, and then nothing is loaded until a
        // later onStart.
        if (!isVisible()) {
            return;
        }
        if (webView == null) {
            return;
        }
        // Resets to the loading state: page hidden, error panel hidden, animated loader shown
        // until onPageFinished clears it.
        webView.setVisibility(View.INVISIBLE);
        noRecordsView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        AppUtils.loadImageFromUrl(iconView, R.drawable.journey_loader, false);
        Bundle bundle = getArguments();
        // Requires arguments set by newInstance; without them getArguments returns null and this
        // line throws.
        currentUrl = bundle.getString("url");
        String type = null;
        if (bundle.containsKey("type"))
            type = bundle.getString("type");
        if (bundle.containsKey("header"))
            toolbar.setTitle(bundle.getString("header"));
        loadPage(currentUrl, type);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        progressView = view.findViewById(R.id.progress_webview);
        iconView = view.findViewById(R.id.icon);
        webView = view.findViewById(R.id.tab_webview);
        webView.setVisibility(View.VISIBLE);
        webView.setBackgroundColor(getResources().getColor(R.color.dark_theme_tabs));
        noRecordsView = view.findViewById(R.id.no_records_webview);
        noRecordsView.setVisibility(View.GONE);
        toolbar = view.findViewById(R.id.tools_toolbar_collapse);
        collapsingToolbar = view.findViewById(R.id.tools_collapse_toolbar_layout);

        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.collapsedToolbar);

        // The more button is looked up inside the collapsing toolbar layout that contains it.
        collapsingToolbar.findViewById(R.id.tools_more_button).setOnClickListener(this::onMoreClicked);
    }

    private void onMoreClicked(View view) {
        toolsListener.onDataSharingChanged(true);
    }

    /**
     * Clears history, form data and cache, disk files included, before every load so each visit
     * starts fresh, then re-applies settings and installs a new WebViewClient. Returns at once if
     * the view was never created.
     */
    void loadPage(String url, String type) {

        if (webView == null) {
            return;
        }
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(getResources().getColor(R.color.dark_theme_tabs));

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The isVisible check keeps a late finish from changing a fragment that has been
                // hidden. Clearing the bitmap releases the loader image.
                if (isVisible() && webView != null) {
                    progressView.setVisibility(View.GONE);
                    iconView.setImageBitmap(null);
                    webView.setVisibility(View.VISIBLE);
                    pageLoaded = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.log("WebView", "onReceivedError: ");
                // All three error callbacks replace the page with the network-issue panel.
                showNetworkError();

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.log("WebView", "onReceivedHttpError: ");

                showNetworkError();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                Logger.log("WebView", "onReceivedSslError: ");

                showNetworkError();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both shouldOverrideUrlLoading overloads go through handleWebIntent: true keeps
                // the WebView from loading the link, false lets it navigate normally.
                return handleWebIntent(WebViewFragment.this.webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return handleWebIntent(webView, request.getUrl().toString());
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setType(type);
        webView.loadUrl(url);
        // Exposes WebAppInterface to page JavaScript as the global object webview_callbacks.
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "webview_callbacks");

    }

    // Hands tel:, mailto: and sms: links to external apps instead of loading them in the WebView.
    private boolean handleWebIntent(CustomWebView webview, String url) {
        Logger.log("telephone call", "handleWebIntent: ");
        if (url.contains("tel:")) {
            url = url.replace("//", "");
            Intent i;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception ex) {
                    Logger.log("EXCEPTION", ex.getMessage());
                }
            } else {
                i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception ex) {
                    Logger.log("EXCEPTION", ex.getMessage());
                }
            }

            return true;
        } else if (url.contains("mailto:")) {
            url = url.replace("//", "");
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setData(Uri.parse(url));
            try {
                // Started for a result with request code 1; as in the other branches, a failed
                // start is logged and true is still returned.
                startActivityForResult(emailIntent, 1);
            } catch (Exception ex) {
                Logger.log("EXCEPTION", ex.getMessage());
            }
            return true;
        } else if (url.contains("sms:")) {
            // sms: links are passed on as they are, without the "//" removal.
            Uri sms_uri = Uri.parse(url);
            Intent sms_intent = new Intent(Intent.ACTION_VIEW, sms_uri);
            try {
                startActivity(sms_intent);
            } catch (Exception ex) {
                Logger.log("EXCEPTION", ex.getMessage());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Any of the three values may be null. The type and header keys are always present in these
     * arguments, so onStart passes even a null header to setTitle.
     */
    public static WebViewFragment newInstance(String url, String type, String header) {
        Bundle bundle = new Bundle();

        bundle.putString("url", url);
        bundle.putString("type", type);
        bundle.putString("header", header);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void logEvent(String event, String value) {
            Logger.log("logEvent:", event + " " + value);
            ChatApplication.trackEvent(new AnalyticsEvents.Event(event, jsonToBundle(value)));
        }

        @JavascriptInterface
        public void openExternalUrl(String url) {

            // mContext is the activity captured when loadPage ran; the URL from the page goes to
            // AppUtils.openDeepLink together with it.
            AppUtils.openDeepLink(mContext, url);
        }
    }
}
