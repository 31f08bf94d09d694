package bot.touchkin.ui.dialogs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.touchkin.utils.Logger;

import com.google.gson.Gson;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class BookCoachWebview extends DialogFragment {
    View rootView;
    /**
     * Page address from the "url" argument; the error events report this value rather than the
     * address of the failing request.
     */
    private String url;
    private CustomWebView webView;

    /**
     * Value returned by the last commit in showDialog.
     */
    private int showId;

    /**
     * Receives payment and login requests; the no-argument constructor leaves it null, and then
     * those requests are ignored.
     */
    private CoachCallback callback;

    public BookCoachWebview() {
    }

    public BookCoachWebview(CoachCallback coachCallback) {
        callback = coachCallback;
    }

    /**
     * Copies each top-level JSON key into the bundle as a string, so {"a":1,"b":"x"} gives a="1"
     * and b="x". Invalid or null input is logged, and the keys copied before the error are kept,
     * which for unparsable text means an empty bundle.
     */
    private Bundle jsonToBundle(String s) {
        Bundle b = new Bundle();
        try {
            JSONObject data = new JSONObject(s);
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String v = data.getString(key);
                b.putString(key, v);
            }
        } catch (Exception ex) {
            Logger.log("EXCEPTION", ex.getMessage());
        }
        return b;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Commits an add without a back stack entry.
     */
    public int showDialog(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        showId = transaction.commit();
        return showId;
    }

    /**
     * Implemented by the host to act on payment and login requests coming from the page.
     */
    public interface CoachCallback {
        void onPaymentRequested();

        void onCoachLogin();
    }

    public class JsBridge {

        WebViewCallback callback;
        Context context;

        JsBridge(Context context, WebViewCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        @JavascriptInterface
        public void coachLogin() {
            callback.onLogin();
        }

        @JavascriptInterface
        public void logEvent(String event, String data) {
            Logger.log("logEvent:", event + " " + data);
            // The data argument is a JSON object string whose keys become event parameters through
            // jsonToBundle.
            ChatApplication.trackEvent(new AnalyticsEvents.Event(event, jsonToBundle(data)));
        }

        @JavascriptInterface
        public void initiatePayment() {
            callback.onPayment();
        }

        @JavascriptInterface
        public void close() {
            callback.close();
        }

        @JavascriptInterface
        public void trigger_bot(String cardsItemString) {
            callback.onCardTriggered(cardsItemString);
        }

        @JavascriptInterface
        public void hideCloseButton() {
            // Bridge methods run on a WebView background thread, so the view change is posted to
            // the UI thread; rootView is null before the view is created.
            final View view = rootView;
            if (view != null)
                view.post(() -> {
                    if (view.findViewById(bot.wysa.research.R.id.cancelbtn) != null)
                        view.findViewById(bot.wysa.research.R.id.cancelbtn).setVisibility(View.GONE);
                });
        }
    }

    /**
     * Native actions behind the bridge methods; the implementation in onCreateView closes the
     * dialog or starts activities.
     */
    public interface WebViewCallback {
        void onCardTriggered(String card);

        void onPayment();

        void onLogin();

        void close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        rootView = inflater.inflate(bot.wysa.research.R.layout.book_coach_webview, container);
        View onlyWebView = rootView.findViewById(bot.wysa.research.R.id.only_for_webView);
        onlyWebView.setVisibility(View.VISIBLE);
        webView = (CustomWebView) rootView.findViewById(bot.wysa.research.R.id.webview_full);
        webView.setVisibility(View.VISIBLE);
        // History, form data and the cache are cleared and caching is turned off, so each opening
        // fetches the page anew.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http content on an https page, on versions that support the setting.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setDomStorageEnabled(true);
        ChatApplication.logEventName("WEB_VIEW_OPENED");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden only while the fragment is still attached, since
                // the page can finish loading after dismissal.
                if (isAdded() && webView != null) {
                    rootView.findViewById(bot.wysa.research.R.id.only_for_webView).setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base implementation cancels the load; the event carries the primary SSL
                // error code, the page url and the error text.
                super.onReceivedSslError(view, handler, error);
                Bundle b = new Bundle();
                b.putInt("STATUS", error.getPrimaryError());
                b.putString("URI", url);
                b.putString("MESSAGE", error.toString());
                ChatApplication.trackEvent(new AnalyticsEvents.Event("PRE_PURCHASE_WEBVIEW_FAILED", b));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Bundle b = new Bundle();
                // WebResourceError's code and description need API 23, so older devices report
                // only the URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    b.putInt("STATUS", error.getErrorCode());
                    b.putString("MESSAGE", error.getDescription() + "");
                }
                b.putString("URI", url);
                ChatApplication.trackEvent(new AnalyticsEvents.Event("PRE_PURCHASE_WEBVIEW_FAILED", b));
            }


            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Bundle b = new Bundle();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    b.putInt("STATUS", errorResponse.getStatusCode());
                }
                b.putString("URI", url);
                ChatApplication.trackEvent(new AnalyticsEvents.Event("PRE_PURCHASE_WEBVIEW_FAILED", b));
            }


            // Both overloads route to handleWebIntent; returning true keeps the WebView from
            // loading the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleWebIntent(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleWebIntent(webView, request.getUrl().toString());
            }
        });
        webView.setBackgroundColor(getResources().getColor(bot.wysa.research.R.color.dark_theme_tabs));
        webView.setWebChromeClient(new WebChromeClient());
        Bundle args = getArguments();

        // Without a "url" argument, url keeps its previous value, which is null on a new instance.
        if (null != args && args.containsKey("url")) {
            url = args.getString("url");
        }
        webView.loadUrl(url);
        // Page scripts reach this object under the global name webview_callbacks.
        webView.addJavascriptInterface(new JsBridge(getActivity(), new WebViewCallback() {
            @Override
            public void onCardTriggered(String card) {
                // The card JSON from the page is parsed into a CardsItem and passed to
                // WysaChatActivity as "cardItem". When the card has a background, its gradient
                // colors are also passed as "window_background".
                Intent intent = new Intent(getActivity(), WysaChatActivity.class);
                Gson gson = new Gson();
                CardsItem cardsItem = gson.fromJson(card, new TypeToken<CardsItem>() {
                }.getType());
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardItem", cardsItem);
                if (cardsItem.getBackground() != null)
                    bundle.putStringArrayList("window_background", new ArrayList(cardsItem.getBackground().getGradient().getColors()));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPayment() {
                // Payment is reported before dismissing, while login dismisses first; with no
                // callback neither happens and the dialog stays open.
                if (callback != null) {
                    callback.onPaymentRequested();
                    dismiss();
                }
            }

            @Override
            public void onLogin() {
                if (callback != null) {
                    dismiss();
                    callback.onCoachLogin();
                }
            }

            @Override
            public void close() {
                dismiss();
            }
        }), "webview_callbacks");
        rootView.findViewById(bot.wysa.research.R.id.cancelbtn).setOnClickListener(this::onCancelClicked);
        return rootView;
    }

    boolean handleWebIntent(final WebView wv, String url) {
        Logger.log("webview", "handleWebIntent: " + url);
        if (url.startsWith("intent://")) {
            try {
                Context context = wv.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    wv.stopLoading();
                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo info =
                            packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        wv.loadUrl(fallbackUrl);
                    }
                    return true;
                }

            } catch (URISyntaxException e) {
            }
        } else {
            // Any URL containing tel: opens the dialer, and any containing sms: opens a viewer.
            // Launch errors are only logged, and true is still returned so the WebView does not
            // load the scheme.
            if (url.contains("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                return true;
            } else if (url.contains("sms:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fills the screen in onStart, once the dialog window exists.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }

}
