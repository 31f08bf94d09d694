/*
 * Starts a Lottie animation from a URL as soon as it is bound; a null or empty URL returns early,
 * so the view keeps whatever it showed before.
 */
package bindingadapters;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Binds a Lottie animation by URL; Lottie fetches and caches it, keyed by the URL.
 */
public class LottieBindingAdapter {

    private LottieBindingAdapter() {
    }

    public static void setLottieUrl(LottieAnimationView view, String url) {
        if (TextUtils.isEmpty(url)) return;
        view.setAnimationFromUrl(url);
        view.playAnimation();
    }
}
