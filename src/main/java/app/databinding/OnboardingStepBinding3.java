/*
 * Holds the views of a step card plus five variables: position, step, enabled, selected and
 * visible. Only position, step and visible have abstract setters, so subclasses alone can write
 * enabled and selected. No getters are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Feed card driven by a step model and a position; visible shows the left icon.
 */
public abstract class OnboardingStepBinding3 extends ViewDataBinding {

    public final TextView captionView;

    public final TextView counterView;

    public final Guideline guideline;

    public final TextView subtitleView;

    public final LinearLayout linearLayout;

    public final LottieAnimationView lottieView;

    public final TextView titleView;

    public final ImageView imageView;

    public final View shadowView;

    /**
     * position, enabled, selected and visible are boxed and all null until set, so unboxing any of
     * them before a value is stored throws NullPointerException.
     */
    protected Integer position;

    protected OnboardingViewModel step;

    protected Boolean enabled;

    protected Boolean selected;

    protected Boolean visible;

    /**
     * The nine views arrive in field order. titleView, subtitleView, captionView and counterView
     * are all TextViews, so a misordered call among them still compiles.
     */
    protected OnboardingStepBinding3(Object _bindingComponent, View _root, int _localFieldCount,
            TextView captionView,
            TextView counterView,
            Guideline guideline,
            TextView subtitleView,
            LinearLayout linearLayout,
            LottieAnimationView lottieView,
            TextView titleView,
            ImageView imageView,
            View shadowView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.captionView = captionView;
        this.counterView = counterView;
        this.guideline = guideline;
        this.subtitleView = subtitleView;
        this.linearLayout = linearLayout;
        this.lottieView = lottieView;
        this.titleView = titleView;
        this.imageView = imageView;
        this.shadowView = shadowView;
    }

    public abstract void setPosition(Integer position);

    public abstract void setStep(OnboardingViewModel step);

    public abstract void setVisible(Boolean visible);
}
