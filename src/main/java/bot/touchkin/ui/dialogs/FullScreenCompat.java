/*
 * Shows one item full screen: a web page or video in a WebView, an animated gif, or a zoomable
 * still image. onCreateView picks the mode from the arguments written by newImageInstance or
 * newWebInstance. In web mode, JsBridge is registered as "webview_callbacks" so page scripts can
 * close the dialog, open deep links, log analytics and raise a local notification, and link taps
 * go through handleWebIntent. The url field is set once in onCreateView and reused by the error
 * handlers and the intent fallback. Every dismissal posts ClosePageEvent and RefreshEvent on the
 * default EventBus.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.web.WebViewFragment;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.touchkin.viewmodel.NotificationViewModel;
import bot.wysa.research.R;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.databinding.image.ImageBindingAdapter;

import inapp.wysa.InAppManager;

import events.ClosePageEvent;
import events.RefreshEvent;

import notifications.LocalNotificationHelper;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

public class FullScreenCompat extends DialogFragment implements AckCallback, View.OnClickListener {

    private CustomWebView webView;
    private SubsamplingScaleImageView imageView;
    private TextView creditView, creditOutsideView;
    /**
     * Set in onAttach only when the host context implements PlanEventListener; used by
     * openCoachInbox2.
     */
    PlanEventListener listener;
    private View rootView;
    /**
     * The address this dialog shows: the image URL if one was given, otherwise the web URL.
     */
    private String url;


    private int transactionId;

    /**
     * One listener shared by both credit views; the target URL travels in the view's tag, which
     * setCreditLink sets.
     */
    View.OnClickListener creditsClickListener = this::onCreditsClicked;

    /**
     * Copies every top-level key as a string, because JSONObject.getString coerces values, so
     * {"count":3} yields "count" mapped to "3". If parsing fails partway, the keys already copied
     * are returned and the error is only logged; invalid JSON gives an empty bundle.
     */
    private Bundle jsonToBundle(String json) {
        Bundle bundle = new Bundle();


        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                bundle.putString(key, jObject.getString(key));

            }


        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());

        }

        return bundle;
    }

    /**
     * Image mode carries no "isLink" key, so onCreateView uses the WebView only for ".mp4" URLs
     * and otherwise shows a gif or a bitmap.
     */
    public static FullScreenCompat newImageInstance(String url, String link, String sourceUrl,boolean showCloseButton) {
        url = ImageBindingAdapter.toImageUrl(url);
        FullScreenCompat frag = new FullScreenCompat();
        Bundle args = new Bundle();
        args.putString("imageUrl", url);
        args.putString("source", link);
        args.putString("source_url", sourceUrl);
        args.putBoolean("enableCloseButton",showCloseButton);
        frag.setArguments(args);
        frag.setArguments(args);
        return frag;
    }

    /**
     * "isLink" is always set here, which forces web mode and makes onCreateView load the URL
     * directly rather than through the showVideo page.
     */
    public static FullScreenCompat newWebInstance(String url, String type, boolean isCloseButton) {

        Bundle args = new Bundle();
        args.putString("web_url", url);
        if (type != null)
            args.putString("type", type);
        args.putBoolean("isLink", true);
        args.putBoolean("enableCloseButton",isCloseButton);
        FullScreenCompat frag = new FullScreenCompat();
        frag.setArguments(args);
        return frag;
    }

    private void onCreditsClicked(View view) {
            ChatApplication.logEventName("OPEN_CREDITS");
            // Reads the target URL from the tag that setCreditLink stored and opens it in another
            // dialog through the fragment manager.
            AppUtils.showUrlDialog((String) view.getTag(), getFragmentManager(), true);
    }

    private void onGifContainerClicked(View view){
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlanEventListener)
            listener = (PlanEventListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void setCreditLink(View view, String url) {
        view.setTag(url);
        view.setOnClickListener(creditsClickListener);
    }

    public void showScaledBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // Quality depends on the raw byte count: a 4000 by 3000 ARGB_8888 bitmap holds
                // 48,000,000 bytes, so compressRatio is 4 and quality stays 70; a 1000 by 1000 one
                // holds 4,000,000 bytes, ratio 0, so quality is 100.
                int compressQuality = 70;
                int streamLength = bitmap.getByteCount();
                int compressRatio = streamLength / 10240000;
                if (compressRatio <= 1) compressQuality = 100;

                ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
                // scale to a width of 2048px, keeping the aspect ratio
                int height = (int)(bitmap.getHeight() * (2048.0/(double)bitmap.getWidth()));


                // Example: a 1000 by 500 bitmap gives 500 × 2.048 = 1024, so it becomes 2048 by
                // 1024; narrower images are scaled up to the same width.
                bitmap = Bitmap.createScaledBitmap(bitmap, 2048, height, true);

                imageView.setImage(ImageSource.bitmap(bitmap));
            } catch (OutOfMemoryError it) {
                Logger.log("EXCEPTION", it.getMessage());

            }

        }
    }

    void clearWebView() {
        // Loading about:blank stops the current page before the reference is dropped;
        // onPageFinished tests webView for null, so a late callback does not touch a released
        // view.
        webView.loadUrl("about:blank");
        webView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.full_screen, null);
        final Bundle args = getArguments();

        imageView = rootView.findViewById(R.id.dialog_image);
        webView = rootView.findViewById(R.id.webview_full);
        creditView = rootView.findViewById(R.id.credit_tv);
        creditOutsideView = rootView.findViewById(R.id.credit_tv_outside);
        View viewSrcCredit = rootView.findViewById(R.id.view_src_credits);

        url = args.getString("imageUrl");
        // Image instances take precedence; web instances leave imageUrl unset and fall through to
        // web_url.
        if (TextUtils.isEmpty(url)) {
            url = args.getString("web_url");
        }
        String type = args.getString("type");
        if (args.getBoolean("enableCloseButton")){
            rootView.findViewById(R.id.cancelbtn).setVisibility(View.VISIBLE);
        }
        else{
            rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
        }
        String sourceUrl = null;
        // Credits appear only for a non-empty source that contains "http"; otherwise, or with no
        // source key at all, all three credit views are hidden.
        if (args.containsKey("source_url")) {
            sourceUrl = args.getString("source_url");
            if (TextUtils.isEmpty(sourceUrl) || !sourceUrl.contains("http")) {
                creditOutsideView.setVisibility(View.GONE);
                viewSrcCredit.setVisibility(View.GONE);
                creditView.setVisibility(View.GONE);
            } else {
                Spanned html;
                // Gifs show the credit inside the overlay together with the view-source control;
                // other images show it in the line under the image instead.
                if ((url != null) && url.contains(".gif")) {
                    sourceUrl = sourceUrl.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    html = Html.fromHtml(String.format(getString(R.string.image_creadits), sourceUrl));

                    setCreditLink(viewSrcCredit, args.getString("source_url"));
                    creditView.setVisibility(View.VISIBLE);
                    creditView.setText(html);
                    viewSrcCredit.setVisibility(View.VISIBLE);
                } else {
                    sourceUrl = sourceUrl.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    html = Html.fromHtml(String.format(getString(R.string.image_creadits_under_line), sourceUrl));
                    setCreditLink(creditOutsideView, args.getString("source_url"));

                    creditOutsideView.setVisibility(View.VISIBLE);
                    creditOutsideView.setText(html);
                    viewSrcCredit.setVisibility(View.GONE);
                }
            }
        } else {
            creditOutsideView.setVisibility(View.GONE);
            viewSrcCredit.setVisibility(View.GONE);
            creditView.setVisibility(View.GONE);
        }


        // Web mode covers video files and every instance made by newWebInstance; a null URL skips
        // all three modes and leaves only the cancel wiring.
        if (url != null && (url.contains(".mp4") || args.containsKey("isLink"))) {
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // History, form data and cache are wiped, and LOAD_NO_CACHE is set, so each opening
            // fetches the page fresh.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.getSettings().setDomStorageEnabled(true);
            ChatApplication.logEventName("WEB_VIEW_OPENED");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // The page can finish after the dialog is gone, so the loading overlay is
                    // hidden only while the fragment is attached and the view has not been
                    // cleared.
                    if (isAdded() && webView != null) {
                        rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
                    }

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Bundle bundle = new Bundle();

                    // Error code and description are read only on API 23 and up. "URI" holds the
                    // dialog's url field, not the address of the failing request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bundle.putInt("STATUS", error.getErrorCode());
                        bundle.putString("MESSAGE", String.valueOf(error.getDescription()));
                    }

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
                    // The default WebViewClient handling cancels the load; this override only adds
                    // the analytics event.
                    super.onReceivedSslError(view, handler, error);
                    Bundle bundle = new Bundle();

                    bundle.putInt("STATUS", error.getPrimaryError());
                    bundle.putString("URI", url);
                    bundle.putString("MESSAGE", error.toString());

                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // Both overloads defer to handleWebIntent; returning true stops the WebView
                    // from loading the link itself.
                    return handleWebIntent(webView, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    final Uri uri = request.getUrl();
                    return handleWebIntent(webView, uri.toString());

                }


            });
            webView.setWebChromeClient(new WebChromeClient());

            webView.setType(type);
            // A non-https address is handed to an external app through ACTION_VIEW, and the dialog
            // closes whether or not an app was found to open it.
            if(!isSecureUrl(url)){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                dismissAllowingStateLoss();
            }
            else{
                if (args.containsKey("isLink"))
                    webView.loadUrl(url);
                else webView.loadUrl(AppUtils.getBotHost().concat("/showVideo?url=").concat(url));

            }
            webView.addJavascriptInterface(new JsBridge(getActivity(), new FullScreenImage.Commands() {
                @Override
                public void openExternalUrl2(String url) {
                   // The dialog is dismissed first, and the deep link opens only while an activity
                   // is still attached.
                   dismissAllowingStateLoss();
                    if (getActivity() != null)
                        AppUtils.openDeepLink(getActivity(), url);
                }


                @Override
                public void openCoachInbox2() {
                    // The host is notified first; the dismissal is posted to run 100 ms later
                    // instead of inline.
                    listener.showPlanError(1, "WEB_VIEW");
                    new Handler().postDelayed(() -> dismissDialog(), 100L);
                }


                @Override
                public void close() {
                    dismissAllowingStateLoss();
                }

                @Override
                public void openCard(String cardName) {

                }

                private void dismissDialog() {
                    dismissAllowingStateLoss();
                }

            }), "webview_callbacks");
        }

        else if (url != null && url.contains(".gif")) {
            ChatApplication.logEventName("IMAGE_OPENED");
            // The gif container is made visible and closes the dialog when tapped; the WebView
            // loading overlay is hidden because no page loads in this mode.
            rootView.findViewById(R.id.gif_full_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gif_full_container).setOnClickListener(view -> onGifContainerClicked(view));
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
            ImageView gifContainer = rootView.findViewById(R.id.gif_full);
            AppUtils.loadImageFromUrl(gifContainer,url,false);
        } else {
            ChatApplication.logEventName("IMAGE_OPENED");
            rootView.findViewById(R.id.dialog_image).setVisibility(View.VISIBLE);
            // Glide decodes the image to a Bitmap, and onResourceReady passes it to
            // showScaledBitmap, which resizes it for the zoomable view.
            Glide.with(this)
                    .asBitmap()
                    .load(ImageBindingAdapter.toImageUrl(url))
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            handleBitmap(resource, transition);
                        }

                        public void handleBitmap(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            showScaledBitmap(resource);
                        }
                    });
        }
        rootView.findViewById(R.id.cancelbtn).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared before the fragment's own teardown.
        clearWebView();
        super.onDestroy();
    }

    @Override
    public void onAck(Object bitmap) {
        showScaledBitmap((Bitmap) bitmap);
    }


    /**
     * Returns true when the link is handled outside the WebView or swallowed, and false to let the
     * WebView load it normally.
     */
    boolean handleWebIntent(WebView view, String url) {
        Logger.log("webview", "handleWebIntent: " + url);
        try {
            if (url.startsWith("intent://")) {
                Context context = view.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent == null) {
                    return false;
                }
                // Clearing the component and the selector and adding BROWSABLE means the page
                // cannot name an exact target; the intent resolves only to activities that accept
                // browsable links.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.stopLoading();

                PackageManager packageManager = context.getPackageManager();
                // When no activity resolves, the fallback URL is used: an https fallback loads in
                // the WebView, any other fallback sends the dialog's own url outside, and a
                // missing fallback just closes the dialog.
                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    context.startActivity(intent);
                } else {
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (TextUtils.isEmpty(fallbackUrl)) {
                        dismissAllowingStateLoss();
                    } else {
                        if (isSecureUrl(fallbackUrl)) {
                            view.loadUrl(fallbackUrl);
                        } else {
                            // opens the dialog's own page URL externally
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
                            try {
                                startActivity(i);
                            } catch (Exception e) {
                                Logger.log("EXCEPTION", e.getMessage());
                            }
                            dismissAllowingStateLoss();
                        }

                    }
                }
                return true;
            } else if (url.contains("tel:")) {
                Uri intentUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, intentUri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                return true;
            } else if (url.contains("sms:")) {
                Uri intentUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                return true;
            } else return url.contains("medium:");

        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public boolean isSecureUrl(String url) {
        return "https".equalsIgnoreCase(Uri.parse(url).getScheme());

    }

    /**
     * Adds and commits in one step; commit returns a back stack id only if addToBackStack was
     * called on the transaction, otherwise a negative number.
     */
    public int show2(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transactionId = transaction.commit();
        return transactionId;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back first walks the WebView's history and closes the dialog only when there is no page
        // left to return to.
        return new Dialog(Objects.requireNonNull(getActivity()), getTheme()) {
            @Override
            public void onBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }


    @Override
    public void onClick(View view) {
        // Only the cancel button registers this listener.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every dismissal, whatever closed the dialog.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClosePageEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent("Refresh HomeScreen Data"));
    }

    /**
     * Exposed to page scripts; only methods marked JavascriptInterface can be called. These run on
     * a WebView background thread, so any work on views or LiveData is posted to the main looper.
     */
    public class JsBridge {

        Context context;
        FullScreenImage.Commands callback;

        JsBridge(Context context, FullScreenImage.Commands callback) {
            this.callback = callback;
            this.context = context;
        }

        @JavascriptInterface
        public void openExternalUrl(String url) {
            callback.openExternalUrl2(url);
        }

        @JavascriptInterface
        public void openCoachInbox() {
            callback.openCoachInbox2();
        }

        @JavascriptInterface
        public void openUri(String url) {
            callback.openExternalUrl2(url);
        }

        @JavascriptInterface
        public void fetchInappTriggers() {
            // A successful fetch closes the dialog; a failure logs IN_APP_FETCH_FAILED with the
            // result bundle.
            InAppManager.getInstance().fetchTriggers(
                    (given0, given1) -> handleInAppResult((Bundle) given0, (boolean) given1));
        }

        @JavascriptInterface
        public void close() {
            callback.close();
        }


        private void handleInAppResult(Bundle result, boolean success) {
            if (success) {
                dismissAllowingStateLoss();
            } else ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_FETCH_FAILED", result));

        }

        @JavascriptInterface
        public void logEvent(String eventName, String params) {
            Logger.log("logEvent:", eventName + " " + params);
            // params must be a JSON object string; each key becomes a string parameter of the
            // analytics event.
            ChatApplication.trackEvent(new AnalyticsEvents.Event(eventName, jsonToBundle(params)));
        }

        @JavascriptInterface
        public void updateSession() {
            // LiveData.observe must run on the main thread, hence the post; with no activity
            // attached, the dialog just closes.
            new Handler(Looper.getMainLooper()).post(() -> {
            if (getActivity() != null)
                ((NotificationViewModel) new ViewModelProvider(getActivity()).get(NotificationViewModel.class))
                        .getLocalNotification()
                        .observe(getActivity(), given0 -> handleNotification((LocalNotification) given0));
            else dismissAllowingStateLoss();
            });
        }

        @JavascriptInterface
        public void reloadPage() {
            // Asks listeners on the default EventBus to refresh the coach tab; the dialog stays
            // open.
            org.greenrobot.eventbus.EventBus.getDefault().post(new WebViewFragment.CoachTabRefreshEvent());
        }

        @JavascriptInterface
        public void hideCloseButton() {
           new Handler(Looper.getMainLooper()).post(() -> {
           // The view may already be gone when this runs, so it is checked before the cancel
           // button is hidden.
           if(rootView!=null && rootView.findViewById(R.id.cancelbtn)!=null){
               rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
           }
           });
        }

        @JavascriptInterface
        public void trigger_bot(String msg){
            // Passes the message to the openCard callback.
            callback.openCard(msg);
        }

        private void handleNotification(LocalNotification notificationData) {
            LocalNotificationHelper.getInstance().display(getActivity(), notificationData);
            dismissAllowingStateLoss();

        }
    }
}
