/*
 * Declares the binding type for an onboarding page layout. It holds ten views as public final
 * fields, plus protected fields for a view model, index, visibility, loading, count and selection.
 * Subclasses fill those fields through the abstract setters, which all accept null. The
 * constructor forwards localFieldCount to ViewDataBinding and stores each view as passed.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBinding3 extends ViewDataBinding  {

    /***
     * Bindings for Onboarding which is declared in xml
     *
     *
     */
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView messageView;
    public final TextView nextButton;
    public final TextView skipButton;
    public final TextView backButton;
    public final LinearLayout buttonBar;
    public final TextView footerText;
    public final View divider;
    public final AppCompatTextView actionText;
    /**
     * These state fields start null, and only subclass code assigns them.
     */
    protected OnboardingViewModel viewModel;
    protected Integer index;
    protected Boolean visible;
    protected Boolean loading;
    protected Integer count;
    protected Boolean selected;
    /***
     * Initialise values variables
     *
     */
    protected OnboardingBinding3(Object bindingComponent, View root, int localFieldCount,
                                 TextView titleView, ImageView iconView, TextView messageView,
                                 TextView nextButton, TextView skipButton, TextView backButton, LinearLayout buttonBar, TextView footerText, View divider, AppCompatTextView actionText) {
        // Views are stored in parameter order. Several parameters share the TextView type, so
        // swapped arguments would compile and bind the wrong views.
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.messageView = messageView;
        this.nextButton = nextButton;
        this.skipButton = skipButton;
        this.backButton = backButton;
        this.buttonBar = buttonBar;
        this.footerText = footerText;
        this.divider = divider;
        this.actionText = actionText;
    }
    /**
     * Subclasses decide how a new model reaches the views.
     */
    public abstract void setViewModel(@Nullable OnboardingViewModel model);
    /***
     * setter to set index
     *
     */
    public abstract void setIndex(@Nullable Integer index);
    /***
     * setter to set visibility
     *
     */
    public abstract void setVisible(@Nullable Boolean visible);
    /***
     * setter to set loading
     *
     */
    public abstract void setLoading(@Nullable Boolean loading);
    /***
     * setter to set count
     *
     */
    public abstract void setCount(@Nullable Integer count);
}
