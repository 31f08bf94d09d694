package bot.touchkin.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.dialogs.FullScreenImage;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.wysa.research.R;

import java.net.URISyntaxException;
import java.util.ArrayList;

import events.CloseWebViewEvent;
import org.greenrobot.eventbus.EventBus;

public class ActivityWebView extends AppCompatActivity {
    private CustomWebView webView;
    /**
     * Start URL built in onCreate; it stays null when the plan item is missing, and then
     * initWebView does nothing.
     */
    private String url;
    private View loader;
    /**
     * Plan item from the launching intent; its title is sent as the analytics SOURCE each time a
     * page finishes loading.
     */
    private bot.touchkin.model.PlansModel.Item planItem;
    boolean handleWebIntent(WebView view, String url) {
        Logger.log("webview", "handleWebIntent: " + url);
        if (url.startsWith("intent://")) {
            try {
                Context context = view.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    // Adding BROWSABLE and clearing the explicit component and selector makes the
                    // intent resolve only through its action, data and categories, not through a
                    // component named in the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.stopLoading();

                    PackageManager packageManager = context.getPackageManager();
                    // MATCH_DEFAULT_ONLY limits the check to activities that accept implicit
                    // intents, which are the ones startActivity can reach.
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        // When no app can take the intent, the browser_fallback_url extra carried
                        // in the URI is loaded instead.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        view.loadUrl(fallbackUrl);
                    }
                    return true;
                }
            } catch (URISyntaxException e) {
            }
        } else {
            // Matched with contains rather than as a prefix, so "tel:" anywhere in the URL sends
            // it to the dialer.
            if (url.contains("tel:")) {
                Uri u = Uri.parse(url);
                // Create the intent and set the data for the
                // intent as the phone number.
                Intent i = new Intent(Intent.ACTION_DIAL, u);
                // A launch failure is only logged, and true is still returned, so the WebView
                // never tries to load the tel: URL.
                try {
                    startActivity(i);
                } catch (Exception exep) {
                    Logger.log("EXCEPTION", exep.getMessage());
                }
                return true;
            } else if (url.contains("sms:")) {
                Uri u = Uri.parse(url);
                // ACTION_VIEW opens the sms: URI in whichever app handles it; as with tel:, a
                // failure is logged and the link still counts as handled.
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                try {
                    startActivity(i);
                } catch (Exception exep) {
                    Logger.log("EXCEPTION", exep.getMessage());
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Does nothing unless onCreate produced a URL, and it relies on webView and loader having been
     * found first.
     */
    void initWebView() {
        if (url != null) {
            // Clearing history, form data and cache, together with LOAD_NO_CACHE below, makes
            // every visit fetch fresh content.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Blocks HTTP subresources on an HTTPS page; it is set only from Lollipop, where
                // the setting exists.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The loader fades out and the page fades in when a load completes; later
                    // navigations fire this again and log SS_WEBVIEW_LOADED again.
                    AppUtils.fadeOut(loader, 200);
                    webView.setVisibility(View.VISIBLE);
                    AppUtils.fadeIn(webView, 500);
                    Bundle bundle = new Bundle();
                    if (planItem != null)
                        bundle.putString("SOURCE", planItem.getTitle());
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("SS_WEBVIEW_LOADED", bundle));
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Bundle bundle = new Bundle();
                    // The error code and description are read only from Marshmallow, where
                    // WebResourceError provides them; older devices send just the URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bundle.putInt("STATUS", error.getErrorCode());
                        bundle.putString("MESSAGE", String.valueOf(error.getDescription()));
                    }
                    // This is the activity's start URL, not the failing request's URL, because
                    // this callback has no url parameter.
                    bundle.putString("URI", url);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Bundle bundle = new Bundle();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bundle.putInt("STATUS", errorResponse.getStatusCode());
                    }
                    bundle.putString("URI", url);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default super implementation cancels the request, so a page with a
                    // certificate error is not shown; the failure is only reported to analytics.
                    super.onReceivedSslError(view, handler, error);
                    Bundle bundle = new Bundle();
                    bundle.putInt("STATUS", error.getPrimaryError());
                    bundle.putString("URI", url);
                    bundle.putString("MESSAGE", error.toString());
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }

                //Deprecated
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Both overloads lead into handleWebIntent; older platforms call this string
                    // variant instead of the request-based one.
                    return handleWebIntent(webView, url);
                }

                //Newer version
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return handleWebIntent(webView, request.getUrl().toString());
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            webView.setType("bot");
            webView.loadUrl(url);
            // The page sees this bridge as the global object webview_callbacks, e.g.
            // webview_callbacks.trigger_bot(json) opens a chat card.
            webView.addJavascriptInterface(new JsBridge(this, new FullScreenImage.Commands() {
                @Override
                public void openCard(String item) {
                    ChatFragment.sessionResumed = false;
                    Intent intent = new Intent(ActivityWebView.this, WysaChatActivity.class);
                    Gson gson = new Gson();
                    // Gson parses the page's JSON into a CardsItem, which travels to
                    // WysaChatActivity as a Serializable extra.
                    CardsItem cardItem = gson.fromJson(item, new TypeToken<CardsItem>() {
                    }.getType());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardItem", cardItem);
                    if(cardItem.getBackground() != null) {
                        // The gradient colours are copied into an ArrayList because
                        // putStringArrayList requires that type; the chat screen receives them as
                        // window_background.
                        bundle.putStringArrayList("window_background", new ArrayList<>(cardItem.getBackground().getGradient().getColors()));
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here replaces the web view with the chat in the back stack, and
                    // the fade animations apply to that switch.
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                @Override
                public void openCoachInbox2() {

                }

                @Override
                public void openExternalUrl2(String str) {
                    AppUtils.openDeepLink(ActivityWebView.this, str);
                }

                @Override
                public void close() {
                    // Posting CloseWebViewEvent lets any EventBus subscribers react before this
                    // activity finishes.
                    EventBus.getDefault().post(new CloseWebViewEvent());
                    finish();
                }
            }), "webview_callbacks");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Without an ITEM extra the layout is shown, but webView and loader are never looked up
        // and nothing is loaded.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ITEM")) {
            planItem = (bot.touchkin.model.PlansModel.Item) getIntent().getExtras().getSerializable("ITEM");
            if (planItem != null && planItem.getBackgroundDetails() != null) {
                try {
                    // Any failure while building the gradient, such as missing details or a bad
                    // colour string, is logged and the window keeps its default background.
                    getWindow().setBackgroundDrawable(BackgroundDrawables.createGradient(planItem.getBackgroundDetails().getGradient().getColors()));
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        // The status bar takes the first gradient colour; setStatusBarColor exists
                        // only from API 21.
                        getWindow().setStatusBarColor(Color.parseColor(planItem.getBackgroundDetails().getGradient().getColors().get(0)));
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                    }
                }
            }
            if (planItem != null) {
                url = planItem.getWebUrl().replace("{host}", AppUtils.getBotHost());
            }
            webView = findViewById(R.id.webview);
            loader = findViewById(R.id.loader);
            initWebView();
        }
    }

    public static class JsBridge {
        FullScreenImage.Commands callback;
        Context context;

        JsBridge(Context context, FullScreenImage.Commands webCallbacks) {
            this.callback = webCallbacks;
            this.context = context;
        }

        @JavascriptInterface
        public void close() {
            this.callback.close();
        }

        @JavascriptInterface
        public void hideCloseButton() {
        }

        @JavascriptInterface
        public void trigger_bot(String str) {
            // The argument is the card JSON that openCard parses.
            this.callback.openCard(str);
        }
    }
}
