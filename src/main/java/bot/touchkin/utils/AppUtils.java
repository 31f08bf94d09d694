/*
 * Stateless helpers shared across screens. They cover URL and deep-link handling,
 * install-attribution parsing, host selection for server URLs, social and store intents, view
 * fades, Glide image and GIF loading, dialogs shown through fragment managers, unit conversions
 * and analytics bundles. The only mutable static is autoPlayEnabled: loadGifOrImage writes it, and
 * its image callback reads it later. Preferences are read and written through ContentPreference
 * and ConfigPreferences. Several helpers log an exception and return a default instead of
 * throwing, so callers see an empty result rather than an error.
 */
package bot.touchkin.utils;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import api.ApiClient;

import base.wysa.db.ContentPreference;

import app.databinding.image.ImageBindingAdapter;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.ui.dialogs.CoachPacksDialog;
import bot.touchkin.ui.dialogs.FullScreenCompat;
import bot.touchkin.ui.dialogs.FullScreenImage;
import bot.touchkin.ui.dialogs.PurchasePopup;
import bot.touchkin.ui.dialogs.ScienceBehind;
import bot.touchkin.ui.dialogs.UpdateApplicationDialog;
import bot.touchkin.ui.feedback.RatingFeedbackDialog;
import bot.wysa.research.R;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import inapp.wysa.InAppModel;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.Cache;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

import com.bumptech.glide.request.target.Target;

import com.google.android.gms.tasks.Task;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Static helpers only. Being abstract keeps it from being instantiated.
 */
public abstract class AppUtils {

    /**
     * Written only by loadGifOrImage and read only through isAutoPlayEnabled, from inside the GIF
     * ready callback.
     */
    private static boolean autoPlayEnabled = true;

    /**
     * Fired by loadImage and loadGifOrImage when a resource is ready. loadGifOrImage also fires it
     * when the repeat icon is tapped.
     */
    public interface ImageLoadCallback {
        void onLoaded();
    }

    public static String resServerDown = "res_server_down";

    /**
     * Returns the literal string "null" for null or empty input. The extension is cut at the last
     * dot unless the name starts with a dot. Example: "clip.v2.gif" gives "clip.v2", while
     * ".hidden.png" is kept whole.
     */
    public static String getFileNameWithoutExtension(String url) {
        if (TextUtils.isEmpty(url)) return "null";

        if (url != null) {
            // guessFileName derives a name from the URL's path. The cut below works on that
            // derived name, not on the raw URL.
            String fileName = URLUtil.guessFileName(url, null, null);
            if (fileName.indexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            return fileName;
        } else {
            return "null";
        }
    }

    /**
     * Returns null when the URL is malformed.
     */
    public static String getHostFromUrl(final String url) {
        String host = null;
        try {
            // new URL throws for a missing or unknown scheme, so "example.com/a" gives null. A URL
            // with a scheme but no host, such as "file:/a", gives "" rather than null.
            URL myURL = new URL(url);
            host = myURL.getHost();
        } catch (MalformedURLException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
        return host;
    }

    /**
     * The click event is logged before either intent is built, so both the app and the browser
     * path count it.
     */
    public static Intent getFacebookGroupIntent(PackageManager packageManager) {
        ChatApplication.logEventName("FACEBOOK_FOLLOW_CLICKED");
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        // With the app installed, the intent uses the app's own scheme and is pinned to its
        // package. Otherwise a plain web link is returned for any handler.
        if (isPackageInstalled("com.facebook.katana", packageManager)) {
            facebookIntent.setData(Uri.parse("fb://group/1000000000000001"));
            facebookIntent.setPackage("com.facebook.katana");
            return facebookIntent;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/example.group"));
        }
    }

    public static Intent getFacebookPageIntent(PackageManager packageManager) {
        ChatApplication.logEventName("FACEBOOK_FOLLOW_CLICKED");
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        if (isPackageInstalled("com.facebook.katana", packageManager)) {
            facebookIntent.setData(Uri.parse("fb://page/1000000000000002"));
            facebookIntent.setPackage("com.facebook.katana");
            return facebookIntent;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example-1000000000000002"));
        }
    }

    /**
     * Both branches use the same channel URL. Only the package pin decides whether the YouTube app
     * is forced.
     */
    public static Intent getYoutubeChannelIntent(PackageManager packageManager) {
        ChatApplication.logEventName("YOUTUBE_FOLLOW_CLICKED");
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
        if (isPackageInstalled("com.google.android.youtube", packageManager)) {
            youtubeIntent.setData(Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
            youtubeIntent.setPackage("com.google.android.youtube");
            return youtubeIntent;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC0000000000000000000000"));
        }
    }

    /**
     * An empty youtubeId falls back to the channel URL. Otherwise the value is parsed as a full
     * URI just as it is.
     */
    public static Intent getYoutubeIntent(PackageManager packageManager, String youtubeId) {
        ChatApplication.logEventName("YOUTUBE_FOLLOW_CLICKED");
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
        if (isPackageInstalled("com.google.android.youtube", packageManager)) {
            youtubeIntent.setData(Uri.parse(TextUtils.isEmpty(youtubeId) ?
                    "https://www.youtube.com/channel/UC0000000000000000000000" : youtubeId));
            youtubeIntent.setPackage("com.google.android.youtube");
            return youtubeIntent;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtils.isEmpty(youtubeId) ?
                    "https://www.youtube.com/channel/UC0000000000000000000000" : youtubeId));
        }
    }


    public static String getLockPin() {
        return ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.LOCK_PIN);
    }

    /**
     * Output is minutes and seconds only. Example: 125,000 ms gives "02:05".
     */
    public static String formatMillisToTime(long millis) {
        StringBuffer buf = new StringBuffer();
        int hours = (int) (millis / (1000 * 60 * 60));
        // Minutes and seconds are each taken modulo the larger unit, so both stay in 0..59 and are
        // zero-padded to two digits.
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        return buf.append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds)).toString();
    }

    /**
     * Opens an intent-scheme URI. An unparsable or unresolvable URI does nothing.
     */
    public static void openDeepLink(final Context context, String url) {
        try {
            // URI_INTENT_SCHEME parses the "intent:" form, so the action, data, extras and flags
            // written in the URL all become part of the Intent.
            Intent intent = Intent.parseUri(url, android.content.Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // Adding BROWSABLE means only activities that accept links from a browser can
                // match.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // The parsed URI may name an explicit component, a selector or URI-grant flags.
                // Clearing them makes the intent resolve only by action, data and the BROWSABLE
                // category, and it grants no access to content URIs.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // Links for this app are pinned to its own package, so no other installed app can
                // take them.
                if (url.contains("links.service.example") || url.contains("companionapp://")) {
                    intent.setPackage(context.getPackageName());
                }
                PackageManager packageManager = context.getPackageManager();
                // The activity starts only if something resolves, and every parse or start failure
                // is logged and swallowed.
                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Reads "$deeplink_path" from the attribution JSON and stores referrer, channel, sid and code.
     * A value in the path's query pairs wins over a top-level JSON key of the same name, and empty
     * values are never stored. Returns the code when there is one. Otherwise it marks attribution
     * as submitted and returns null. Null input, or no path, returns null and writes nothing.
     */
    public static String handleDeeplinkAttribution(String attributionJson) {
        // Gson maps into plain Objects, so numbers arrive as Double and nested objects as maps.
        // The String casts below need string values under these keys.
        if (attributionJson != null) {
            Gson gson = new Gson();
            Map<String, Object> jsonMap = gson.fromJson(attributionJson, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            if (jsonMap != null && jsonMap.containsKey("$deeplink_path") && jsonMap.get("$deeplink_path") != null) {
                String deeplinkPath = jsonMap.get("$deeplink_path").toString();
                // The raw path is stored before parsing, so it is kept even when none of the four
                // keys is found.
                ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_QUERY, deeplinkPath);
                String paramString = deeplinkPath;
                // The path is split on "&" only, so anything before "?" stays in the first pair.
                // For "open?referrer=x&code=abc" the pairs are "open?referrer=x" and "code=abc",
                // and getQueryParam still finds x and abc.
                String[] params = paramString.split("&");
                String referrer = getQueryParam("referrer", params);
                if (TextUtils.isEmpty(referrer)) {
                    // The JSON value is consulted only when the query gave "". It may be absent or
                    // null, and the isEmpty checks below treat both as empty.
                    if (jsonMap.containsKey("referrer")) {
                        referrer = (String) jsonMap.get("referrer");
                    }
                }
                String channel = getQueryParam("channel", params);
                if (TextUtils.isEmpty(channel)) {
                    if (jsonMap.containsKey("channel")) {
                        channel = (String) jsonMap.get("channel");
                    }
                }
                String code = getQueryParam("code", params);
                if (TextUtils.isEmpty(code)) {
                    if (jsonMap.containsKey("code")) {
                        code = (String) jsonMap.get("code");
                    }
                }
                String sid = getQueryParam("sid", params);
                if (TextUtils.isEmpty(sid)) {
                    if (jsonMap.containsKey("sid")) {
                        sid = (String) jsonMap.get("sid");
                    }
                }
                // Each value is written only when non-empty, so a value stored earlier survives a
                // link that does not carry it.
                if (!TextUtils.isEmpty(referrer)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER, referrer);
                }
                if (!TextUtils.isEmpty(channel)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.CHANNEL, channel);
                }
                if (!TextUtils.isEmpty(sid)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.SID, sid);
                }
                if (!TextUtils.isEmpty(code)) {
                    ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_CODE, code);
                    return code;
                } else {
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SUBMITTED_ATTRIBUTION, true);
                }
            }
        }
        return null;
    }

    /**
     * Returns the value of the first pair whose text contains the key anywhere, or "" when no pair
     * does.
     */
    private static String getQueryParam(String paramKey, String[] paramString) {
        String param = "";
        for (String p : paramString) {
            if (p.contains(paramKey)) {
                // split("=") keeps just the text between the first and second "=": "code=a=b"
                // gives "a", and "code" with no "=" gives "".
                String[] pair = p.split("=");
                param = pair.length > 1 ? pair[1] : "";
                break;
            }
        }
        return param;
    }

    public static boolean isAlternateBotHostEnabled() {
        // Both the application switch and the stored key are required. contains checks only that
        // the key exists, not what it holds.
        return ChatApplication.allowsAlternateHost() && ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.ALTERNATE_BOT_HOST);
    }

    /**
     * Only the first history entry is checked. An empty array, missing fields or bad JSON all give
     * false.
     */
    public static boolean isIpaPurchase(JSONArray purchaseHistory) {
        boolean isIA = false;
        try {
            String purchases = purchaseHistory.getJSONObject(0).getString("data");
            JSONObject jsonObject = new JSONObject(purchases);
            String productId = jsonObject.getString("productId");
            // A substring test, so any productId that contains "ipa" anywhere counts.
            if (productId.contains("ipa")) {
                isIA = true;
            }
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
        return isIA;
    }

    /**
     * Five labels, indexed 0 to 4.
     */
    public static String[] getFeedbackOptions() {
        String[] smileyText = new String[5];
        smileyText[0] = "Bahut badhiya";
        smileyText[1] = "Kaafi accha";
        smileyText[2] = "Theek-thaak";
        smileyText[3] = "Accha nahin hai";
        smileyText[4] = "Bahut hi bekaar";
        return smileyText;
    }

    /**
     * urlPath is parsed and rebuilt before the host is prefixed, and no "/" is inserted between
     * them, so the path must bring its own. Example: host "api" and "/v1/x" give the resolved api
     * host followed by "/v1/x". An empty or unknown host returns the rebuilt path alone.
     */
    public static String buildServerUrl(String host, String urlPath) {
        Uri.Builder builder = Uri.parse(urlPath).buildUpon();
        String url = builder.build().toString();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        switch (host) {
            case "bot":
                return getBotHost().concat(url);
            case "api":
                return ApiClient.resolveHost("https://api.service.example").concat(url);
            case "coach":
                return ApiClient.resolveHost("https://api.coach.service.example").concat(url);
            default:
                return url;
        }
    }

    /**
     * Like buildServerUrl, but first appends dark_mode=true or false. Only MODE_NIGHT_YES counts
     * as true, so follow-system mode sends false.
     */
    public static String buildDarkModeUrl(String host, String urlPath) {
        boolean darkModeEnabled = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        Uri.Builder builder = Uri.parse(urlPath).buildUpon();
        // appendQueryParameter adds "?" or "&" as needed, so an existing query is kept: "/p?a=1"
        // becomes "/p?a=1&dark_mode=false".
        builder.appendQueryParameter("dark_mode", String.valueOf(darkModeEnabled));
        String url = builder.build().toString();
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        switch (host) {
            case "bot":
                return getBotHost().concat(url);
            case "api":
                return ApiClient.resolveHost("https://api.service.example").concat(url);
            case "coach":
                return ApiClient.resolveHost("https://api.coach.service.example").concat(url);
            default:
                return url;
        }
    }

    /**
     * The alternate host is used only when the application allows it and the preference key
     * exists.
     */
    public static String getBotHost() {
        if (isAlternateBotHostEnabled()) {
            // The stored alternate host still goes through ApiClient.resolveHost, just like the
            // default host.
            return ApiClient.resolveHost(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.ALTERNATE_BOT_HOST));
        }
        return ApiClient.resolveHost("https://bot.service.example");
    }

    /**
     * Null and "" both count as no PIN.
     */
    public static Boolean hasLockPin() {
        if (getLockPin() != null) {
            return !getLockPin().equals("");
        } else {
            return false;
        }
    }

    public static void fadeIn(final View view, int millis) {
        // The fade always starts at alpha 0 whatever the current alpha, and visibility is left
        // alone, so callers must make the view visible themselves.
        ObjectAnimator fading = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fading.setDuration(millis);
        fading.start();
    }

    public static void fadeInDown(View view, int millis) {
        // The YoYo animation runs for millis with a decelerating curve, so the motion slows toward
        // its end.
        YoYo.with(Techniques.FadeInDown).duration(millis)
                .interpolate(new DecelerateInterpolator())
                .playOn(view);
    }

    public static void fadeOut(final View view, int millis) {
        // Only the alpha goes to 0. The view keeps its visibility, its space in the layout and its
        // touch handling.
        ObjectAnimator fading = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fading.setDuration(millis);
        fading.start();
    }

    public static void fadeOutUp(final View view, int millis) {
        YoYo.with(Techniques.FadeOutUp).duration(millis)
                .interpolate(new DecelerateInterpolator())
                .playOn(view);
    }

    public static void sendFeedbackEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The mailto selector limits the chooser to email apps, while the ACTION_SEND intent
        // carries the address, subject and body.
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        Intent mailer = new Intent(Intent.ACTION_SEND);
        // A missing name becomes "Anonymous" in both the subject and the body.
        String name = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.USER_NAME);
        String referrer = "";
        // The stored referrer wins. The billing attribution map comes next, and "" is used when
        // neither has one.
        if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.REFERRER)) {
            referrer = ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER);
        } else if (BillingManager.getAttributionParams() != null && BillingManager.getAttributionParams().containsKey("referrer")) {
            referrer = (String) BillingManager.getAttributionParams().get("referrer");
        }
        // EXTRA_EMAIL takes an array, so the single recipient is wrapped in one.
        mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        mailer.putExtra(Intent.EXTRA_SUBJECT, "Feedback " +
                ((name != null) ? name : "Anonymous"));
        // The argument order must match the placeholders in R.string.support_text.
        String emailText = String.format(Locale.ENGLISH, context.getString(R.string.support_text),
                881, Build.VERSION.SDK_INT, Build.MANUFACTURER + " " + Build.MODEL,
                (name == null ? "Anonymous" : name), context.getString(R.string.app_name), referrer);
        mailer.putExtra(Intent.EXTRA_TEXT, emailText);
        mailer.setSelector(emailIntent);
        context.startActivity(Intent.createChooser(mailer, "Send email..."));
    }

    public static void showFullScreenImage(FragmentManager activity, String imgUrl, String from, String text) {
        // API 21 and up uses FullScreenImage. Older versions use FullScreenCompat under the same
        // tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FullScreenImage.newImageInstance(imgUrl, from, text, true).showFragment(activity.beginTransaction(), "showImage");
        } else {
            FullScreenCompat.newImageInstance(imgUrl, from, text, true).show(activity.beginTransaction(), "showImage");
        }
    }

    public static void showPurchasePopup(FragmentTransaction supportFragmentManager) {
        // The arguments bundle is empty, so PurchasePopup gets no parameters from here. It is
        // shown under the "FragmentTAG" tag.
        PurchasePopup purchaseDialog = PurchasePopup.newInstance();
        Bundle args = new Bundle();
        purchaseDialog.setArguments(args);
        purchaseDialog.showFragment(supportFragmentManager, "FragmentTAG");
    }

    public static void showCoachPacksDialog(FragmentManager activity, ArrayList coachPacks,
                                            PlanDetailsModel basePlan, String packChannel, String purchase_options_variant) {
        // Channel, base plan, packs and variant travel as arguments under fixed keys, and the
        // dialog is tagged "long_term_plans".
        CoachPacksDialog purchaseDialog = new CoachPacksDialog();
        FragmentTransaction supportFragmentManager = activity.beginTransaction();
        Bundle args = new Bundle();
        args.putString("channel", packChannel);
        args.putSerializable("SELECTED_PLAN", basePlan);
        args.putSerializable("COACH_PACKS", coachPacks);
        args.putSerializable("purchase_options_variant", purchase_options_variant);
        purchaseDialog.setArguments(args);
        purchaseDialog.showDialog(supportFragmentManager, "long_term_plans");
    }

    /**
     * "hi_en" is applied as "hi". "mr" leaves the configuration and the default Locale untouched.
     * Every other code also replaces the JVM default Locale.
     */
    public static void setAppLocale(Context context, String sLocale) {
        // sLocale must be non-null, because equals is called on it directly.
        if (sLocale.equals("hi_en")) {
            sLocale = "hi";
        }

        if (!sLocale.equalsIgnoreCase("mr")) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            Locale locale = new Locale(sLocale);
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(locale);
            } else {
                conf.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.createConfigurationContext(conf);
            }
            // updateConfiguration changes this context's Resources in place, so strings loaded
            // afterwards from them use the new locale.
            res.updateConfiguration(conf, dm);
        }
    }

    public static void showScienceBehind(FragmentManager appCompatActivity, String from,
                                         String title, String text, int fullTaskId,
                                         boolean isTaskPage, boolean taskScheduled,
                                         PlansModel.Requirement featured,
                                         String actionText) {
        ScienceBehind fragment =
                ScienceBehind.newInstance(from, title, text, fullTaskId, isTaskPage
                        , taskScheduled, featured, actionText);
        fragment.showInTransaction(appCompatActivity.beginTransaction(), "ScienceBehind");
    }

    /**
     * userName is appended to the "_u/" path without encoding, in both the app and the web case.
     */
    public static Intent getInstagramIntent(PackageManager packageManager, String userName) {
        ChatApplication.logEventName("INSTAGRAM_FOLLOW_CLICKED");
        Intent instaIntent = new Intent(Intent.ACTION_VIEW);
        if (isPackageInstalled("com.instagram.android", packageManager)) {
            instaIntent.setData(Uri.parse("https://instagram.com/_u/" + userName));
            instaIntent.setPackage("com.instagram.android");
            return instaIntent;
        } else {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/" + userName));
        }
    }

    /**
     * Any failure looking up the app falls back to the web profile. Only the app intent gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent getTwitterIntent(PackageManager packageManager, String twitterHandle) {
        ChatApplication.logEventName("TWITTER_FOLLOW_CLICKED");
        Intent twitterIntent;
        try {
            // Get the Twitter app if possible
            packageManager.getPackageInfo("com.twitter.android", 0);
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterHandle));
            twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitterHandle));
        }
        return twitterIntent;
    }

    /**
     * Only NameNotFoundException counts as not installed.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 1);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    public static void showUpdateDialog(FragmentManager baseActivity) {
        // The dialog gets an empty arguments bundle and is shown under the "updateApplication"
        // tag.
        UpdateApplicationDialog purchaseDialog = new UpdateApplicationDialog();
        FragmentTransaction supportFragmentManager = baseActivity.beginTransaction();
        Bundle args = new Bundle();
        purchaseDialog.setArguments(args);
        purchaseDialog.show(supportFragmentManager, "updateApplication");
    }

    public static float normalizeAndClamp(float value, float min, float max) {
        // Maps min..max onto 0..1 and then clamps, so max must exceed min. Example: value 15 with
        // min 10 and max 20 gives 0.5, while 25 gives 1 and 5 gives 0.
        float normalizedValue = (value - min) / (max - min);
        if (normalizedValue > 1) {
            normalizedValue = 1;
        } else if (normalizedValue <= 0) {
            normalizedValue = 0;
        }
        return normalizedValue;
    }

    public static void showWebViewDialog(String imgUrl, FragmentManager activity, String title, boolean showAppInfo) {
        // Below API 21 the compat dialog is used, tagged "showImage" instead of "webView".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FullScreenImage.newWebInstance(imgUrl, title, showAppInfo).showFragment(activity.beginTransaction(), "webView");
        } else {
            FullScreenCompat.newWebInstance(imgUrl, title, showAppInfo).show(activity.beginTransaction(), "showImage");
        }
    }

    public static void tintImage(Context context, ImageView imageView, int overlayColor) {
        // overlayColor is a color resource id, resolved through ContextCompat before it is applied
        // as the filter.
        imageView.setColorFilter(ContextCompat.getColor(context, overlayColor));
    }

    public static void showUrlDialog(String title, FragmentManager baseActivity, boolean showAppInfo) {
        // The title argument is passed on as the web page address, and the dialog's own title is
        // null.
        showWebViewDialog(title, baseActivity, null, showAppInfo);
    }

    /**
     * Empty pattern or text gives false. Pattern.matches needs the whole text to match, and an
     * invalid pattern throws PatternSyntaxException.
     */
    public static boolean matchesPattern(String pattern, String text) {
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(text)) {
            return false;
        }
        return Pattern.matches(pattern, text);
    }

    /**
     * If parsing throws, an empty Intent with no action is returned instead of null.
     */
    public static Intent createViewIntent(String url) {
        try {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception ex) {
            return new Intent();
        }
    }

    /**
     * The 10 MiB size only satisfies the Cache constructor. delete() removes the "botCache"
     * directory's entries whatever size is given.
     */
    public static void clearBotCache(Context context) {
        File cacheDir;
        try {
            cacheDir = new File(context.getCacheDir(), "botCache");
            int cacheSize = 10 * 1024 * 1024;
            Cache cache = new Cache(cacheDir, cacheSize);
            cache.delete();
            // Any IOException from delete or flush is logged, and the method returns normally.
            cache.flush();
        } catch (IOException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Loads a GIF or still image into gifView. For animated results it wires repeatIcon to replay
     * the GIF. A null gifView does nothing, and load-setup exceptions are logged, not thrown.
     */
    public static void loadGifOrImage(final ImageView gifView, final ImageView repeatIcon, boolean autoPlay,
                                      Object gifUrl, boolean skipCache, final ImageLoadCallback loadedCallback
            , final ImageLoadCallback clickCallback) {
        // The flag is static, so the latest call decides autoplay for every GIF whose load
        // finishes after it.
        autoPlayEnabled = autoPlay;
        // Only gifView is null-checked. A null gifUrl throws at toString, and the catch below logs
        // it.
        if (gifView != null)
            try {
                // Glide.with on the view's context ties the request to that context's lifecycle.
                com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(gifView.getContext());
                com.bumptech.glide.request.BaseRequestOptions glideRequestOptions =
                        new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                                .priority(Priority.IMMEDIATE)
                                .skipMemoryCache(false);
                // skipCache affects only Glide's memory cache. The disk strategy stays AUTOMATIC
                // either way.
                if (skipCache) {
                    glideRequestOptions.skipMemoryCache(true);
                } else {
                    ((com.bumptech.glide.request.RequestOptions) glideRequestOptions.onlyRetrieveFromCache(false)).skipMemoryCache(false);
                }
                // The check is a plain substring test on the model's string form.
                if (gifUrl.toString().contains(".gif")) {
                    glide.asGif();
                }
                Object obj = gifUrl;
                // Only String models are converted through ImageBindingAdapter. Any other model
                // object goes to Glide as is.
                if (gifUrl instanceof String) {
                    obj = ImageBindingAdapter.toImageModel(gifUrl.toString());
                }
                // Every load cross-fades in. The listener returns false, so Glide still places the
                // resource into gifView itself.
                glide.load(obj)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(glideRequestOptions)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                             boolean isFirstResource) {
                                if (loadedCallback != null) {
                                    loadedCallback.onLoaded();
                                }
                                // Loop count for playback is 3 when there is no click callback,
                                // and 0 when there is one.
                                int autoPlay = 3;
                                if (clickCallback != null) {
                                    autoPlay = 0;
                                }
                                // With no repeatIcon or a non-GIF resource, loadedCallback is the
                                // only thing that runs.
                                if (repeatIcon != null)
                                    if (resource instanceof GifDrawable) {
                                        GifDrawable gifDrawable = (GifDrawable) resource;
                                        int finalAutoPlay = autoPlay;
                                        // A tap replays the GIF with the same loop count and then
                                        // notifies clickCallback.
                                        repeatIcon.setOnClickListener(v -> {
                                            startGif(repeatIcon, gifDrawable, finalAutoPlay);
                                            if (clickCallback != null) {
                                                clickCallback.onLoaded();
                                            }
                                        });
                                        // GIFs stay paused only when this call disabled autoplay
                                        // and the stored AUTOPLAY_GIF preference is also false.
                                        // The preference defaults to true.
                                        if (!isAutoPlayEnabled() &&
                                                !ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.AUTOPLAY_GIF, true)) {
                                            // The stop is delayed 100 ms and posted on this
                                            // thread's Looper, so the drawable is stopped after it
                                            // has started, not before.
                                            new Handler().postDelayed(gifDrawable::stop, 100);
                                            repeatIcon.setVisibility(View.VISIBLE);
                                        } else {
                                            startGif(repeatIcon, gifDrawable, autoPlay);
                                        }
                                    }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // On failure loadedCallback is not called. Returning false leaves
                                // error handling to Glide and any error drawable.
                                return false;
                            }


                        }).into(gifView);
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
    }

    /**
     * Package-private reader of the static flag, called from the GIF ready callback.
     */
    static boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public static void loadImageFromUrl(final ImageView view, Object url, boolean skipCache) {
        // The string form of url is wrapped in DownloadUrl, so loadImage gets a non-String model
        // and skips the ImageBindingAdapter conversion.
        loadImage(view, new DownloadUrl(url.toString()), skipCache, null);
    }

    /**
     * Same request setup as loadGifOrImage, except that the disk strategy is ALL and no GIF
     * playback or repeat icon is wired.
     */
    public static void loadImage(final ImageView view, Object url, boolean skipCache,
                                 final ImageLoadCallback loadedCallback) {
        if (view != null)
            try {
                com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(view.getContext());
                com.bumptech.glide.request.BaseRequestOptions glideRequestOptions =
                        new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE)
                                .skipMemoryCache(false);
                if (skipCache) {
                    glideRequestOptions.skipMemoryCache(true);
                } else {
                    ((com.bumptech.glide.request.RequestOptions) glideRequestOptions.onlyRetrieveFromCache(false)).skipMemoryCache(false);
                }
                if (url.toString().contains(".gif")) {
                    glide.asGif();
                }
                Object obj = url;
                if (url instanceof String) {
                    obj = ImageBindingAdapter.toImageModel(url.toString());
                }
                glide.load(obj)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(glideRequestOptions)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                             boolean isFirstResource) {
                                if (loadedCallback != null) {
                                    loadedCallback.onLoaded();
                                }
                                // Returning false lets Glide set the resource on view after the
                                // callback has run.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                        }).into(view);
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
    }

    /**
     * Forwards unchanged. autoPlay here is the loop count, 3 or 0, chosen in loadGifOrImage.
     */
    static void startGif(ImageView view, GifDrawable gifDrawable, int autoPlay) {
        playGifWithRepeatIcon(view, gifDrawable, autoPlay);
    }

    /**
     * Hides the repeat icon while playing. The callback registered here shows it again with the
     * repeat drawable.
     */
    private static void playGifWithRepeatIcon(final ImageView repeatIcon, GifDrawable gifDrawable, int autoPlay) {
        repeatIcon.setVisibility(View.GONE);
        // The count from loadGifOrImage is passed to the drawable as is. The icon is hidden first,
        // so it does not show while the GIF plays.
        gifDrawable.setLoopCount(autoPlay);
        // When playback ends, the icon is switched to the repeat drawable and shown, so the user
        // can start another play.
        gifDrawable.registerAnimationCallback(new androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                repeatIcon.setImageResource(R.drawable.ic_repeat_gif);
                repeatIcon.setVisibility(View.VISIBLE);
            }
        });
        gifDrawable.start();
    }

    /**
     * Truncates. At density 2.625, 3dp is 7.875 and gives 7.
     */
    public static int dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Five labels, indexed 0 to 4, in the same order as getFeedbackOptions.
     */
    public static String[] getHindiFeedbackOptions() {
        String[] smileyText = new String[5];
        smileyText[0] = "खुप छान";
        smileyText[1] = "छान";
        smileyText[2] = "ठीक आहे...";
        smileyText[3] = "चांगल नाहीये...";
        smileyText[4] = "विचारू नकोस...";
        return smileyText;
    }

    public static void setLockPin(String pin) {
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.LOCK_PIN, pin);
    }

    /**
     * Each URLSpan is replaced by a ClickableSpan with the same range and flags. A tap reports the
     * URL to the callback instead of opening it. With no links at all the callback fires at once
     * with "action".
     */
    public static void setHtmlTextWithLinks(final TextView tv, String text, final AckCallback callback) {
        // FROM_HTML_MODE_LEGACY turns anchors into URLSpans, and the loop below replaces those
        // spans.
        CharSequence sequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urlSpans = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        // With no links the callback runs before the text is set, and the loop below does nothing.
        if (urlSpans.length == 0) callback.onAck("action");
        for (final URLSpan span : urlSpans) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            // Each ClickableSpan captures its own URLSpan, so every link reports its own URL.
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {
                    String url = span.getURL();
                    callback.onAck(url);
                }
            };
            strBuilder.setSpan(clickable, start, end, flags);
            // The URLSpan is removed so LinkMovementMethod does not also open the link through it.
            strBuilder.removeSpan(span);
        }
        tv.setText(strBuilder);
        // Without LinkMovementMethod the ClickableSpans get no taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Below API 21 only a long toast is shown, so the callback can never fire there.
     */
    public static void showRetrySnackbar(Context c, String message, View view, AckCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LENGTH_INDEFINITE keeps the snackbar until the action is tapped or it is dismissed
            // some other way.
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.retry, v -> onRetryClicked(callback, v));
            snackbar.setActionTextColor(c.getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        } else {
            Toast.makeText(c, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Retry always reports true to the callback.
     */
    private static void onRetryClicked(AckCallback callback, View v) {
        callback.onAck(true);
    }

    /**
     * Scale is densityDpi / 160. At 420 dpi that is 2.625, so 10dp gives 26.25.
     */
    public static float scaleByDensity(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        float pixels = dp * (scale);
        return pixels;
    }

    /**
     * Views fade in 700 ms apart: the first at 0, the third at 1400 ms. The Runnables go to the
     * main Looper, so any thread may call this.
     */
    public static void fadeInViews(final View... views) {
        // Each Runnable captures its view with an offset of index times 700 ms, counted from this
        // call.
        int delay = 700;
        int index = 0;
        for (final View view : views) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                fadeInAndShow(view);
            }, index * delay);
            index++;
        }
    }

    /**
     * The alpha animation starts at 0 before the view becomes visible, so there is no flash at
     * full opacity.
     */
    private static void fadeInAndShow(View view) {
        fadeIn(view, 700);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Rounds half up. At density 2.625, 3dp is 7.875 + 0.5 and gives 8.
     */
    public static int dpToPxRounded(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        // Unlike dpToPx and dpToPxRounded, this returns the exact float: 3dp at density 2.625
        // gives 7.875.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Only String, Double, Integer and Float values are copied. Any other type is dropped. Double
     * and Float are truncated to int, so 2.9 becomes 2. Keys are assumed to be Strings.
     */
    public static Bundle mapToBundle(Map map) {
        Bundle bundle = new Bundle();
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> element : entrySet) {
            if (element.getValue() instanceof String) {
                bundle.putString(element.getKey(), (String) element.getValue());
            } else if (element.getValue() instanceof Double) {
                bundle.putInt(element.getKey(), ((Double) element.getValue()).intValue());
            } else if (element.getValue() instanceof Integer) {
                bundle.putInt(element.getKey(), (Integer) element.getValue());
            } else if (element.getValue() instanceof Float) {
                bundle.putInt(element.getKey(), ((Float) element.getValue()).intValue());
            }

        }
        return bundle;
    }

    /**
     * Null or empty gives "". Longer text keeps its first 100 chars.
     */
    public static String truncate(String text) {
        int maxLength = 100;
        if (text == null || TextUtils.isEmpty(text)) {
            return "";
        }
        // A 150-char text gives its first 100 chars, and text of exactly 100 chars is returned
        // unchanged.
        return text.length() > maxLength ? text.substring(0, 100) : text;
    }

    // OkHttp needs a non-null response message; a thrown error may carry none.
    public static String safeMessage(String message) {
        return message != null ? message : "";
    }


    /**
     * Turns a failed request's message into text for the user: connection failures read as a
     * connectivity hint, a missing message as a generic retry prompt, anything else is kept.
     */
    public static String formattedErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return "Something went wrong, please try again";
        }
        // Locale.ROOT keeps lower-casing independent of the device language, so "TIMEOUT" matches
        // under any locale.
        String lower = message.toLowerCase(Locale.ROOT);
        // Example: "Failed to connect to server" matches and becomes the connectivity hint, while
        // "HTTP 500" is returned as is.
        if (lower.contains("unable to resolve host") || lower.contains("failed to connect") || lower.contains("timeout")
                || lower.contains("timed out")) {
            return "Please check internet connection and try again";
        }
        return message;
    }

    public static Bundle createApiStatusBundle(String api, int status) {
        Bundle bundle = new Bundle();
        bundle.putString("API", api);
        bundle.putInt("STATUS", status);
        return bundle;
    }

    /**
     * Same API and STATUS keys as createApiStatusBundle, plus MESSAGE.
     */
    public static Bundle createApiErrorBundle(String api, int status, String message) {
        Bundle bundle = createApiStatusBundle(api, status);
        bundle.putString("MESSAGE", message);
        return bundle;
    }

    public static void showRatingFeedbackDialog(FragmentManager baseActivity, InAppModel feedback, String isPaid) {
        Fragment ft = new RatingFeedbackDialog();
        Bundle args = new Bundle();
        // A null feedback leaves FEEDBACK_MODEL out of the arguments, but source is always set.
        if (feedback != null) {
            args.putSerializable("FEEDBACK_MODEL", feedback);
        }
        args.putString("source", isPaid);
        ft.setArguments(args);
        Fragment rating = baseActivity.findFragmentByTag("rating");
        // A new dialog is added unless a fragment under the "rating" tag exists and passes the w1
        // check.
        if (rating == null || !rating.isAdded()) {
            // The add is committed asynchronously under the same "rating" tag that the lookup
            // above uses.
            baseActivity.beginTransaction().add(ft, "rating").commit();
        }
    }

    /**
     * Unlike showRatingFeedbackDialog, this adds the dialog without looking for an existing
     * "rating" fragment.
     */
    public static void showWelcomeRatingDialog(FragmentManager baseActivity, boolean showPraiseScreen, BaseModel welcomeScreen, String source) {
        Fragment ft = new RatingFeedbackDialog();
        Bundle args = new Bundle();
        if (welcomeScreen != null) {
            args.putSerializable("WELCOME_SCREEN", welcomeScreen);
        }
        // SHOW_WELCOME_SCREEN and source are always set, and WELCOME_SCREEN only when
        // welcomeScreen is non-null.
        args.putBoolean("SHOW_WELCOME_SCREEN", showPraiseScreen);
        args.putString("source", source);
        ft.setArguments(args);
        baseActivity.beginTransaction().add(ft, "rating").commit();
    }

    public static void refreshFcmTokenIfStale() {
        long fcmUpdatedTime = ContentPreference.getInstance().getLong(ContentPreference.PreferenceKey.FCM_UPDATED_TIME);
        // Refreshes only when more than 12 hours (AlarmManager.INTERVAL_HALF_DAY) have passed
        // since the stored FCM update time.
        if (!(System.currentTimeMillis() - fcmUpdatedTime > AlarmManager.INTERVAL_HALF_DAY)) return;
        // getToken runs asynchronously, and the handler below runs whether or not the task
        // succeeds.
        Task instanceId = FirebaseMessaging.getInstance().getToken();
        instanceId.addOnCompleteListener(result -> {
            onFirebaseTokenFetched(result);
        });
    }

    /**
     * On failure the failure is reported and the token stored earlier is uploaded again, so an
     * upload happens either way.
     */
    private static void onFirebaseTokenFetched(Task result) {
        if (result.isSuccessful() && result.getResult() != null) {
            FcmTokenUtils.uploadFcmToken(((String) result.getResult()));
        } else {
            FcmTokenUtils.reportFcmFailure("Firebase fetch token failed ");
            FcmTokenUtils.uploadFcmToken(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.FIRE_BASE__TOKEN));
        }
    }

    /**
     * Null extras do nothing. A "source" of "local" (any case) is logged under a separate label,
     * and channel is copied when present.
     */
    public static void handleNotificationClick(Bundle extras) {
        if (extras == null) return;
        Bundle bundle = new Bundle();
        if (extras.containsKey("channel")) {
            String channel = extras.getString("channel");
            bundle.putString("channel", channel);
        }
        String label;
        // The source decides only the label. It is not copied into the event bundle, which carries
        // just the channel.
        if (extras.containsKey("source") && extras.getString("source").equalsIgnoreCase("local")) {
            label = "LOCAL_NOTIFICATION_CLICKED";
        } else {
            label = "NOTIFICATION_CLICKED";
        }
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event(label, bundle), true);
    }
}
