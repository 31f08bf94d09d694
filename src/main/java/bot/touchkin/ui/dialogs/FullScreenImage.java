/*
 * Shows one media item in a full-screen blurred dialog: an embedded web page or .mp4 in a web
 * view, a GIF in its own container, or any other URL as a Glide bitmap in a zoomable image view.
 * The factory methods store the URL and flags as arguments, and onCreateView reads them once to
 * pick a branch, set the source credits and show or hide the close button. In the web branch,
 * links pass through handleWebIntent, and page scripts call back through WebBridge, which can
 * dismiss the dialog, open a card, schedule a notification or log analytics. Every dismissal posts
 * close and refresh events on the default EventBus, and onDestroy blanks the web view and drops
 * it.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.image.ImageBindingAdapter;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.LocalNotification;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.web.WebViewFragment;
import bot.touchkin.utils.blur.SupportBlurDialogFragment;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.layoututils.CustomWebView;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.Logger;
import bot.touchkin.viewmodel.NotificationViewModel;
import bot.wysa.research.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import events.ClosePageEvent;
import events.CloseWebViewEvent;
import events.RefreshEvent;

import inapp.wysa.InAppManager;

import notifications.LocalNotificationHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Also takes bitmaps pushed in through AckCallback and handles the cancel button through its own
 * onClick.
 */
public class FullScreenImage extends SupportBlurDialogFragment implements AckCallback, View.OnClickListener {

    PlanEventListener hostListener;
    /**
     * Width in pixels that showBitmap scales every bitmap to; the height follows the aspect ratio.
     */
    private static final int FULL_SCREEN_WIDTH = 2048;
    private SubsamplingScaleImageView imageView;
    /**
     * Holds the commit identifier returned by showFragment.
     */
    private int backStackId;
    private TextView creditTv;
    private TextView creditTvOutside;
    /**
     * Comes from the imageUrl argument, or from web_url when that is empty; the web client's error
     * logging, the close command and the intent fallback in handleWebIntent all read it later.
     */
    private String mediaUrl;
    /**
     * Set to null by releaseWebView, which is why onPageFinished checks it before use.
     */
    private CustomWebView webView;
    /**
     * Kept so bridge callbacks that run after onCreateView can still find the close button.
     */
    private View rootView;
    /**
     * Set only when the host implements DataRefreshListener; openCoachInbox2 calls it directly, so
     * that command expects such a host.
     */
    DataRefreshListener dataRefreshListener;

    /**
     * The model must be a Bitmap or the cast throws ClassCastException; a null passes through, and
     * showBitmap ignores it.
     */
    @Override
    public void onAck(Object model) {
        Bitmap bitmap = (Bitmap) model;
        showBitmap(bitmap);
    }

    /**
     * Implemented by the host so it can reload its data before the coach inbox command closes the
     * dialog.
     */
    public interface DataRefreshListener {
        void onDataRefresh();
    }

    /**
     * The URL is normalized before it is stored, so the arguments hold the normalized form.
     * Because no isLink key is set, onCreateView picks the web branch only for URLs containing
     * ".mp4", the GIF branch for ".gif", and the bitmap branch otherwise.
     */
    public static FullScreenImage newImageInstance(String imageUrl, String source, String srcUrl, boolean buttonEnable) {
        imageUrl = ImageBindingAdapter.normalizeUrl(imageUrl);
        FullScreenImage df = new FullScreenImage();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putString("source", source);
        args.putString("source_url", srcUrl);
        args.putBoolean("enableCloseButton", buttonEnable);
        df.setArguments(args);
        df.setArguments(args);
        return df;
    }

    /**
     * The presence of the isLink key forces the web branch whatever the URL's extension, and the
     * URL is loaded as it is rather than through the showVideo page. The type is stored only when
     * non-null and is later passed to CustomWebView.setType.
     */
    public static FullScreenImage newWebInstance(String url, String type, boolean buttonEnable) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        if (type != null) {
            bundle.putString("type", type);
        }
        bundle.putBoolean("isLink", true);
        bundle.putBoolean("enableCloseButton", buttonEnable);
        FullScreenImage gs = new FullScreenImage();
        gs.setArguments(bundle);
        return gs;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener field stays null when the host does not implement that interface.
        if (context instanceof PlanEventListener)
            this.hostListener = (PlanEventListener) context;
        if (context instanceof DataRefreshListener) {
            this.dataRefreshListener = (DataRefreshListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets content, so it comes first; the
        // transparent background lets the blur behind the dialog show through.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(d);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.bottom_tabs_background));

        rootView = inflater.inflate(R.layout.full_screen, container, false);
        Bundle agrs = getArguments();
        imageView = rootView.findViewById(R.id.dialog_image);
        webView = rootView.findViewById(R.id.webview_full);
        creditTv = rootView.findViewById(R.id.credit_tv);
        creditTvOutside = rootView.findViewById(R.id.credit_tv_outside);
        View creditcontainer = rootView.findViewById(R.id.view_src_credits);
        // A web instance has no imageUrl, so it always falls through to web_url.
        mediaUrl = agrs.getString("imageUrl");
        if (TextUtils.isEmpty(mediaUrl)) {
            mediaUrl = agrs.getString("web_url");
        }
        String type = agrs.getString("type");
        // The initial visibility comes from the arguments; the bridge's hideCloseButton can hide
        // the button later.
        if (agrs.getBoolean("enableCloseButton")) {
            rootView.findViewById(R.id.cancelbtn).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
        }

        // Credits appear only when a source_url exists and contains "http"; in every other case
        // all three credit views are hidden.
        if (agrs.containsKey("source_url")) {
            String imgsrc = agrs.getString("source_url");
            if (!TextUtils.isEmpty(imgsrc) && imgsrc.contains("http")) {
                if (mediaUrl != null && mediaUrl.contains(".gif")) {
                    imgsrc = imgsrc.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    Spanned text = Html.fromHtml(String.format(getString(R.string.image_creadits), imgsrc));
                    // The click tag keeps the full, unstripped source URL, so the credits dialog
                    // opens the real address.
                    bindCreditLink(creditcontainer, agrs.getString("source_url"));
                    creditTv.setVisibility(View.VISIBLE);
                    creditTv.setText(text);
                    creditcontainer.setVisibility(View.VISIBLE);
                } else {
                    imgsrc = imgsrc.replaceFirst("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
                    Spanned text = Html.fromHtml(String.format(getString(R.string.image_creadits_under_line), imgsrc));
                    bindCreditLink(creditTvOutside, agrs.getString("source_url"));
                    creditTvOutside.setVisibility(View.VISIBLE);
                    creditTvOutside.setText(text);
                    creditcontainer.setVisibility(View.GONE);
                }
            } else {
                creditTvOutside.setVisibility(View.GONE);
                creditcontainer.setVisibility(View.GONE);
                creditTv.setVisibility(View.GONE);
            }
        } else {
            creditTvOutside.setVisibility(View.GONE);
            creditcontainer.setVisibility(View.GONE);
            creditTv.setVisibility(View.GONE);
        }

        // Uses containsKey, so any isLink entry selects this branch. It is tested before ".gif",
        // so a link whose URL contains ".gif" still opens in the web view.
        if (mediaUrl != null && (mediaUrl.contains(".mp4") || agrs.containsKey("isLink"))) {
            // This view acts as a loading placeholder until onPageFinished fades it out.
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // History, form data and cache are cleared and the cache mode is LOAD_NO_CACHE, so
            // each opening fetches the page fresh.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With mixed content never allowed, an https page cannot load http subresources.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            webView.getSettings().setDomStorageEnabled(true);
            ChatApplication.logEventName("WEB_VIEW_OPENED");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The page can finish after the fragment is detached or after releaseWebView
                    // has nulled the field, so both are checked before touching views.
                    if (isAdded() && webView != null) {
                        AppUtils.fadeOut(rootView.findViewById(R.id.only_for_webView), 200);
                        webView.setVisibility(View.VISIBLE);
                        AppUtils.fadeIn(webView, 500);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Bundle bundle = new Bundle();
                    // The status and message are added only from API 23 on; the URI is always
                    // recorded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bundle.putInt("STATUS", error.getErrorCode());
                        bundle.putString("MESSAGE", String.valueOf(error.getDescription()));
                    }
                    bundle.putString("URI", mediaUrl);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Bundle bundle = new Bundle();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bundle.putInt("STATUS", errorResponse.getStatusCode());
                        bundle.putString("URI", request.getUrl().toString());
                    }
                    bundle.putString("URI", mediaUrl);
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Lets the base client handle the SSL error and only records it as a failed
                    // web view event.
                    super.onReceivedSslError(view, handler, error);
                    Bundle bundle = new Bundle();
                    bundle.putInt("STATUS", error.getPrimaryError());
                    bundle.putString("URI", mediaUrl);
                    bundle.putString("MESSAGE", error.toString());
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("WEB_VIEW_FAILED", bundle));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleWebIntent(webView, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (!isHttpsUrl(request.getUrl().toString())) {
                        AppUtils.openDeepLink(getContext(), request.getUrl().toString());
                        return true;
                    }
                    return handleWebIntent(webView, request.getUrl().toString());
                }
            });

            // Kept invisible until onPageFinished fades it in.
            webView.setType(type);
            webView.setVisibility(View.INVISIBLE);
            ChatApplication.logEventName("WEB_VIEW_OPENED");
            if (!isHttpsUrl(mediaUrl)) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mediaUrl));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                dismissAllowingStateLoss();
            } else {
                webView.loadUrl(agrs.containsKey("isLink")
                        ? mediaUrl
                        : AppUtils.getBotHost().concat("/showVideo?url=").concat(mediaUrl));
            }

            // Exposes WebBridge to page scripts under the name "webview_callbacks"; the anonymous
            // Commands below turns each script call into a fragment action.
            webView.addJavascriptInterface(new WebBridge(getActivity(), new Commands() {
                private void dismissDialog() {
                    dismissAllowingStateLoss();
                }

                @Override
                public void openCard(String card_id) {
                    Intent intent = new Intent(getActivity(), WysaChatActivity.class);
                    CardsItem item = new Gson().fromJson(card_id, new TypeToken<CardsItem>() {
                    }.getType());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardItem", item);
                    if (item.getBackground() != null) {
                        bundle.putStringArrayList("window_background",
                                new ArrayList<>(item.getBackground().getGradient().getColors()));
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void openCoachInbox2() {
                    // The host is refreshed first, and the dialog is dismissed 100 ms later.
                    dataRefreshListener.onDataRefresh();
                    new Handler().postDelayed(() -> dismissDialog(), 100L);
                }

                @Override
                public void openExternalUrl2(String url) {
                    // The dialog is dismissed before the deep link opens, and the link is skipped
                    // when the fragment no longer has an activity.
                    dismissAllowingStateLoss();
                    if (getActivity() != null) {
                        AppUtils.openDeepLink(getActivity(), url);
                    }
                }

                @Override
                public void close() {
                    // CloseWebViewEvent is always posted, but the dialog closes only when
                    // CustomWebView.isCloseable accepts the current media URL.
                    EventBus.getDefault().post(new CloseWebViewEvent());
                    if (CustomWebView.isCloseable(mediaUrl)) {
                        dismissAllowingStateLoss();
                    }
                }
            }), "webview_callbacks");

        } else if (mediaUrl != null && mediaUrl.contains(".gif")) {
            ChatApplication.logEventName("IMAGE_OPENED");
            // Tapping anywhere on the GIF container dismisses the dialog.
            rootView.findViewById(R.id.gif_full_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.gif_full_container).setOnClickListener(this::onContainerClicked);
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
            AppUtils.loadImageFromUrl(rootView.findViewById(R.id.gif_full), mediaUrl, false);

        } else {

            ChatApplication.logEventName("IMAGE_OPENED");
            rootView.findViewById(R.id.dialog_image).setVisibility(View.VISIBLE);
            // The bitmap branch hides both credit views again, overriding the credit setup above.
            creditTv.setVisibility(View.GONE);
            creditTvOutside.setVisibility(View.GONE);
            rootView.findViewById(R.id.only_for_webView).setVisibility(View.GONE);
            // skipMemoryCache together with a signature built from the current time makes every
            // opening miss Glide's earlier cache entries, so the image is fetched fresh; the
            // decoded bitmap then goes to showBitmap.
            Glide.with(this)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .load(ImageBindingAdapter.normalizeUrl(mediaUrl))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            onBitmapLoaded(resource, transition);
                        }

                        public void onBitmapLoaded(Bitmap resource, Transition<? super Bitmap> transition) {
                            showBitmap(resource);
                        }
                    });
        }
        // The cancel button routes to onClick, which dismisses the dialog.
        rootView.findViewById(R.id.cancelbtn).setOnClickListener(this);
        return rootView;
    }

    private void onContainerClicked(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Releases the web view before the base class tears down, which assumes the layout
        // supplied webview_full.
        releaseWebView();
        super.onDestroy();
    }


    public class WebBridge {
        Context context;
        Commands callbacks;

        WebBridge(Context context, Commands callbacks) {
            this.callbacks = callbacks;
            this.context = context;
        }

        @JavascriptInterface
        public void close() {
            callbacks.close();
        }

        @JavascriptInterface
        public void openCoachInbox() {
            callbacks.openCoachInbox2();
        }

        @JavascriptInterface
        public void openExternalUrl(String url) {
            callbacks.openExternalUrl2(url);
        }

        /**
         * An alias of openExternalUrl: both end in openExternalUrl2.
         */
        @JavascriptInterface
        public void openUri(String url) {
            callbacks.openExternalUrl2(url);
        }

        /**
         * Forwards the JSON card text to openCard.
         */
        @JavascriptInterface
        public void trigger_bot(String card_id) {
            callbacks.openCard(card_id);
        }

        @JavascriptInterface
        public void hideCloseButton() {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (rootView != null && rootView.findViewById(R.id.cancelbtn) != null) {
                    rootView.findViewById(R.id.cancelbtn).setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void fetchInappTriggers() {
            // The fetch is asynchronous: on success the dialog is dismissed, and on failure the
            // returned bundle is logged as IN_APP_FETCH_FAILED.
            InAppManager.getInstance().fetchTriggers((bundle, success) -> onInAppFetched(bundle, success));
        }

        @JavascriptInterface
        public void reloadPage() {
            EventBus.getDefault().post(new WebViewFragment.CoachTabRefreshEvent());
        }

        private void onInAppFetched(Bundle bundle, boolean response) {
            if (response) {
                dismissAllowingStateLoss();
            } else {
                ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_FETCH_FAILED", bundle));
            }
        }

        @JavascriptInterface
        public void updateSession() {
            // Observes the notification LiveData with the activity as owner; each emitted
            // notification is scheduled and the dialog is dismissed. With no activity the dialog
            // is simply dismissed.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getActivity() != null) {
                    NotificationViewModel notificationViewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
                    LiveData<LocalNotification> push = notificationViewModel.getLocalNotification();
                    push.observe(getActivity(), this::handleNotification);
                } else {
                    dismissAllowingStateLoss();
                }
            });
        }

        private void handleNotification(LocalNotification notification) {
            LocalNotificationHelper.getInstance().schedule(getActivity(), notification);
            dismissAllowingStateLoss();
        }

        @JavascriptInterface
        public void logEvent(String eventName, String value) {
            // The value is expected to be a JSON object string; for example '{"step":2,"ok":true}'
            // logs the event with step="2" and ok="true".
            Logger.log("logEvent:", eventName + " " + value);
            ChatApplication.trackEvent(new AnalyticsEvents.Event(eventName, jsonToBundle(value)));
        }
    }

    /**
     * getString turns numbers and booleans into strings and nested objects into their JSON text.
     * On a parse error the exception is logged and the keys already added remain, so invalid JSON
     * yields an empty bundle.
     */
    private Bundle jsonToBundle(String value) {
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String data = object.getString(key);
                bundle.putString(key, data);
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        return bundle;
    }

    /**
     * The URL is stored as the view's tag, and onCreditsClicked reads it back.
     */
    void bindCreditLink(View root, String data) {
        root.setTag(data);
        root.setOnClickListener(creditClickListener);
    }

    View.OnClickListener creditClickListener = this::onCreditsClicked;

    private void onCreditsClicked(View view) {
        ChatApplication.logEventName("OPEN_CREDITS");
        // Opens the full source URL taken from the clicked view's tag in the URL dialog.
        AppUtils.showUrlDialog((String) view.getTag(), getFragmentManager(), true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Null bitmaps are ignored. The size is byteCount / 10,240,000: a 2048x1536 ARGB_8888 bitmap
     * has 12,582,912 bytes, giving 1 and quality 100, while a 4000x3000 one has 48,000,000 bytes,
     * giving 4 and quality 70.
     */
    public void showBitmap(Bitmap resource) {
        if (resource != null) {
            try {
                int size = resource.getByteCount() / (1024 * 10000);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                resource.compress(Bitmap.CompressFormat.JPEG, size <= 1 ? 100 : 70, stream);
                // scale to a fixed width, keeping the aspect ratio
                double scale = (double) FULL_SCREEN_WIDTH / resource.getWidth();
                // For example, a 1024x768 bitmap gives scale 2.0 and a height of 1536, while a
                // 4096x3072 one gives scale 0.5 and a height of 1536.
                int targetHeight = (int) (resource.getHeight() * scale);
                try {
                    // An OutOfMemoryError during scaling is logged and the image view is left
                    // without an image.
                    Bitmap result = Bitmap.createScaledBitmap(resource, FULL_SCREEN_WIDTH, targetHeight, true);
                    imageView.setImage(ImageSource.bitmap(result));
                } catch (OutOfMemoryError e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            } catch (OutOfMemoryError e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        }

    }


    /**
     * Loading about:blank stops the current page; the field is null afterwards, so later users
     * must check it.
     */
    void releaseWebView() {
        webView.loadUrl("about:blank");
        webView=null;
    }

    boolean handleWebIntent(final WebView view, final String url) {
        Logger.log("webview", "handleWebIntent: " + url);
        try {
            if (url.startsWith("intent://")) {
                Context context = view.getContext();
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // Stops the current load before leaving the page or loading the fallback.
                    view.stopLoading();
                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null) {
                        context.startActivity(intent);
                    } else {
                        // When no activity matches: an empty browser_fallback_url dismisses the
                        // dialog, an https fallback loads in this web view, and anything else
                        // opens an external viewer and dismisses the dialog.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (TextUtils.isEmpty(fallbackUrl)) {
                            dismissAllowingStateLoss();
                        } else {
                            if (isHttpsUrl(fallbackUrl)) {
                                view.loadUrl(fallbackUrl);
                            } else {
                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(mediaUrl));
                                try {
                                    startActivity(fallbackIntent);
                                } catch (Exception e) {
                                    Logger.log("EXCEPTION", e.getMessage());
                                }
                                dismissAllowingStateLoss();
                            }

                        }
                    }
                    // Returns true even when nothing could be started; if parseUri gives null,
                    // control falls through to return false.
                    return true;
                }
            } else if (url.contains("tel:")) {
                Uri number = Uri.parse(url);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
                return true;
            } else if (url.contains("mailto:")) {
                String mailUrl = url.replace("//", "");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(mailUrl));
                startActivityForResult(i, 1);
                return true;
            } else if (url.contains("sms:")) {
                Uri number = Uri.parse(url);
                Intent smsIntent = new Intent(Intent.ACTION_VIEW, number);
                startActivity(smsIntent);
                return true;
            } else if (url.contains("medium:")) {
                // medium: URLs are consumed with nothing started, so the web view never loads
                // them.
                return true;
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        return false;
    }

    public boolean isHttpsUrl(String url) {
        return "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /**
     * Adds the dialog to the caller's transaction and commits it; the commit returns a negative id
     * unless the caller also added the transaction to the back stack.
     */
    public int showFragment(FragmentTransaction fragmentTransaction, String tag) {
        fragmentTransaction.add(this, tag);
        backStackId = fragmentTransaction.commit();
        return backStackId;
    }

    /**
     * Actions that WebBridge forwards to the fragment; the only implementation is the anonymous
     * one in onCreateView.
     */
    public interface Commands {
        void openCard(String card_id);

        void openCoachInbox2();

        void openExternalUrl2(String url);

        void close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizes the window to fill the screen once the dialog's window exists, overriding the
        // dialog's default wrap-content size.
        Window window = getDialog().getWindow();
        if (window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back first steps through the web view's history and closes the dialog only when
                // there is no page left to go back to.
                if (webView.canGoBack())
                    webView.goBack();
                else
                    super.onBackPressed();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Registered only on the cancel button, so any click here closes the dialog.
        dismissAllowingStateLoss();

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, whether from back, cancel, a bridge command or an external open, posts
        // both events so the pages behind can close or refresh.
        EventBus.getDefault().post(new ClosePageEvent());
        EventBus.getDefault().post(new RefreshEvent("Refresh HomeScreen Data"));
    }
}
