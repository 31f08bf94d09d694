/*
 * Binds one onboarding card, chosen by its index in the view model's card list, into a
 * data-binding layout. bind pushes the view model, the index and two flags into the binding,
 * starts an asynchronous Lottie load for compat cards, toggles a bottom spacer and then flushes
 * the binding. The static helpers are the load callbacks: one plays the animation, the other
 * reports the failure.
 */
package viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

public class BindingCardViewHolder extends RecyclerView.ViewHolder {
    private ViewDataBinding binding;

    public BindingCardViewHolder(ViewDataBinding viewDataBinding) {
        super(viewDataBinding.getRoot());
        binding = viewDataBinding;
    }

    /**
     * Fades in only a hidden view, so a second call on a visible view does not restart the 1000 ms
     * fade.
     */
    private static void showWithFade(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView.getVisibility() != View.VISIBLE) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(lottieAnimationView, 1000);
        }
    }

    private static void playComposition(LottieAnimationView lottieAnimationView, LottieComposition lottieComposition) {
        lottieAnimationView.setComposition(lottieComposition);
        lottieAnimationView.playAnimation();
        // Playback starts at once, but the view is revealed 1500 ms later.
        lottieAnimationView.postDelayed(() -> showWithFade(lottieAnimationView), 1500);

    }

    private static void reportLoadFailure(String url, Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("FILENAME", AppUtils.getFileNameWithoutExtension(url));
        bundle.putString("URI", url);
        // DOMAIN is added only when a host can be taken from the URL. REASON is the truncated
        // localized message, or empty when there is none.
        if (AppUtils.getHostFromUrl(url) != null) {
            bundle.putString("DOMAIN", AppUtils.getHostFromUrl(url));
        }
        bundle.putString("STATUS", "failure");
        bundle.putString("REASON", throwable.getLocalizedMessage() != null ? AppUtils.truncate(throwable.getLocalizedMessage()) : "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", bundle));
    }

    public void bind(OnboardingViewModel onboardingViewModel, int i, boolean addBottomSpace) {
        binding.setVariable(79, onboardingViewModel);
        binding.setVariable(56, i);
        String categoryTitle = onboardingViewModel.getCards().get(i).getCategoryTitle();
        // The flag is true when the category title is null or empty.
        binding.setVariable(26, TextUtils.isEmpty(categoryTitle));
        ViewDataBinding viewDataBinding = binding;
        boolean isLast = false;
        viewDataBinding.setVariable(27, onboardingViewModel.getCard(i).getTags() == null);
        if ("wysa_card_compat".equals(onboardingViewModel.getCards().get(i).getCardType())) {
            LottieAnimationView lottieAnimationView = binding.getRoot().findViewById(R.id.lottie_view);
            if (lottieAnimationView != null) {
                String lottieUrl = onboardingViewModel.getCards().get(i).getLottieUrl();
                Context context = itemView.getContext();
                // The load finishes later, and the listeners capture this view and URL. A result
                // that arrives after the holder is rebound still goes to that view.
                LottieCompositionFactory.fromUrl(context, lottieUrl).addListener(lottieComposition -> playComposition(lottieAnimationView, lottieComposition)).addFailureListener(throwable -> reportLoadFailure(lottieUrl, throwable));
            }
        }

        if (binding.getRoot().findViewById(R.id.extra_space_view) != null) {
            // The spacer shows only when addBottomSpace is passed and i is the last index. With 5
            // cards, i = 4 shows it and i = 3 hides it.
            if (addBottomSpace) {
                if (i == onboardingViewModel.getCards().size() - 1) {
                    isLast = true;
                }
                addBottomSpace = isLast;
            }
            if (addBottomSpace) {
                binding.getRoot().findViewById(R.id.extra_space_view).setVisibility(View.VISIBLE);
            } else {
                binding.getRoot().findViewById(R.id.extra_space_view).setVisibility(View.GONE);
            }
        }
        // Evaluates pending bindings now instead of on the next frame, so a recycled row shows the
        // new card's values at once.
        binding.executePendingBindings();
    }
}
