/*
 * Produces a shareable referral link for a code and hands it to the callback once per call. A
 * short link saved earlier under the code is returned at once from ContentPreference. Otherwise a
 * Firebase Dynamic Link is built and shortened asynchronously, and on success the short link is
 * saved before the callback runs. On failure, the long link built locally is returned without
 * being saved, so the next call tries shortening again.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.net.Uri;

import base.wysa.db.ContentPreference;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import app.ui.styles.AppFlags;

public class ReferralInviter {

    public void createReferralLink(Context context, String code, ReferralLinkCallback callback) {
        if (ContentPreference.getInstance().contains(code)) {
            callback.onLinkReady(ContentPreference.getInstance().getString(code));
            return;
        }

        String refCode = "https://links.kindly.example/referrer?code=" + code;
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(refCode))
                .setDomainUriPrefix(AppFlags.isProduction ? "https://app.kindly.example" : "https://dev.app.kindly.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(context.getPackageName()).setMinimumVersion(290).build())
                .setIosParameters(new DynamicLink.IosParameters.Builder(context.getPackageName()).setAppStoreId("YOUR_APP_STORE_ID").setMinimumVersion("4.5.3").setCustomScheme("kindlybuddy").build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setSource("app").setMedium("social_invite").setCampaign("premium_referral").build())
                .setItunesConnectAnalyticsParameters(new DynamicLink.ItunesConnectAnalyticsParameters.Builder().setProviderToken("app").setAffiliateToken("social_invite").setCampaignToken("premium_referral").build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("Kindly: be happy not perfect").setDescription("Plan your day and chat about what's bothering you with Kindly. It's private, anonymous, and has helped over a million people feel better.").setImageUrl(Uri.parse("https://cdn.kindly.example/assets/social/share_banner.jpg")).build());
        // Shortening needs a network round trip. Task listeners added without an executor run on
        // the main thread, so the callback arrives later, after createReferralLink has returned.
        builder.buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnSuccessListener(r -> storeAndNotify(code, callback, r))
                .addOnFailureListener(e -> callback.onLinkReady(builder.buildDynamicLink().getUri().toString()));
    }

    private void storeAndNotify(String code, ReferralLinkCallback callback, ShortDynamicLink r) {
        Uri shortlink = r.getShortLink();
        // The referral code itself is the preference key, so each code is shortened only until a
        // result is stored.
        ContentPreference.getInstance().putString(code, shortlink.toString());
        callback.onLinkReady(shortlink.toString());
    }

    public interface ReferralLinkCallback {
        void onLinkReady(String link);
    }
}
