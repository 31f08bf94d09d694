package bot.touchkin.utils;

import android.content.Context;
import android.net.Uri;

import base.wysa.db.ContentPreference;

import app.ui.styles.AppFlags;

public class ReferralInviter {

    /**
     * Links are cached in ContentPreference under the raw code as key. A repeated code returns the
     * cached link at once, without building a new one.
     */
    public void createReferralLink(Context context, String code, ReferralLinkCallback callback) {
        if (ContentPreference.getInstance().contains(code)) {
            callback.onLinkReady(ContentPreference.getInstance().getString(code));
            return;
        }

        String refCode = "https://links.kindly.example/referrer?code=" + code;
        // The domain prefix passed to c() depends on AppFlags.isProduction.
        fa.g_2.b().a()
                .g(Uri.parse(refCode))
                .c(AppFlags.isProduction ? "https://app.kindly.example" : "https://dev.app.kindly.example")
                .b(new fa.a_2.a_3(context.getPackageName()).b(290).a())
                .e(new fa.d_2.a_2(context.getPackageName()).b("YOUR_APP_STORE_ID").d("4.5.3").c("kindlybuddy").a())
                .d(new fa.c_2.a_2().d("app").c("social_invite").b("premium_referral").a())
                .f(new fa.e_2.a_2().d("app").b("social_invite").c("premium_referral").a())
                .h(new fa.f_2.a_2().d("Kindly: be happy not perfect").b("Plan your day and chat about what's bothering you with Kindly. It's private, anonymous, and has helped over a million people feel better.").c(Uri.parse("https://cdn.kindly.example/assets/social/share_banner.jpg")).a())
                .a(2)
                .h(r -> storeAndNotify(code, callback, (fa.h_2) r));
    }

    /**
     * Stores the link before notifying, so any later call with the same code hits the cache.
     */
    private void storeAndNotify(String code, ReferralLinkCallback callback, fa.h_2 r) {
        Uri shortlink = r.d();
        ContentPreference.getInstance().putString(code, shortlink.toString());
        callback.onLinkReady(shortlink.toString());
    }

    public interface ReferralLinkCallback {
        void onLinkReady(String link);
    }
}
