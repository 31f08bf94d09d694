/*
 * Watches the home feed list to report scroll depth and to show or hide the referral banner and
 * resume snackbar. It reaches HomeFragment's binding and flags through that class's static
 * accessors. Each downward move above 30 px shows the banner with a fade-in, and each upward move
 * above 30 px hides it with a fade-out, both only when referral is enabled. The resume snackbar is
 * set visible in both directions whenever a resume session is shown.
 */
package bot.touchkin.ui.onboarding;

import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class ScrollListener extends RecyclerView.OnScrollListener {
    public int scrollDistance = 0;
    final HomeFragment fragment;

    ScrollListener(HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Fires once more than 100 px of downward travel has built up and scrolling leaves idle
        // (state 0), then resets the count. Depth example: offset 300, range 1300, extent 500
        // gives 37.5, then 7.5, truncated to 7, times 5 is 35.
        if (scrollDistance > 100 && newState != 0) {
            int y = recyclerView.computeVerticalScrollOffset();
            int visibleHeight = recyclerView.computeVerticalScrollExtent();
            int totalHeight = recyclerView.computeVerticalScrollRange();
            // Scroll depth reported in steps of 5 percent
            Bundle bundle = AnalyticsEvents.Event.buildPageBundle(0, ((int) (y * 100f / (totalHeight - visibleHeight) / 5f)) * 5);
            ChatApplication.trackEvent(new AnalyticsEvents.Event("FEED_SCROLLED", bundle));
            scrollDistance = 0;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) scrollDistance += dy;
        // Checking the current visibility keeps the fade-in and the REFERRAL_BANNER_DISPLAYED log
        // from repeating on every downward callback.
        if (dy > 30 && HomeFragment.getBinding(fragment).referralBanner.getVisibility() != View.VISIBLE) {
            if (HomeFragment.isReferralEnabled(fragment)) {
                HomeFragment.getBinding(fragment).referralBanner.setVisibility(View.VISIBLE);
                ChatApplication.logEventName("REFERRAL_BANNER_DISPLAYED");
                YoYo.with(Techniques.FadeInDown).duration(250).interpolate(new DecelerateInterpolator()).playOn(HomeFragment.getBinding(fragment).referralBanner);
            }
            if (HomeFragment.getResumeShown())
                HomeFragment.getBinding(fragment).resumeSnackbar.setVisibility(View.VISIBLE);
        } else if (dy < -30 && HomeFragment.getBinding(fragment).referralBanner.getVisibility() != View.INVISIBLE) {
            if (HomeFragment.isReferralEnabled(fragment)) {
                HomeFragment.getBinding(fragment).referralBanner.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.FadeOutUp).duration(250).interpolate(new DecelerateInterpolator()).playOn(HomeFragment.getBinding(fragment).referralBanner);
            }
            if (HomeFragment.getResumeShown())
                HomeFragment.getBinding(fragment).resumeSnackbar.setVisibility(View.VISIBLE);
        }
    }
}
