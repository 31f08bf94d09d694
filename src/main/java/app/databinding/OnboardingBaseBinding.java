/*
 * Base for onboarding page bindings. The subclass passes in eight views, which stay as public
 * final fields, and fieldCount goes on to ViewDataBinding. The three protected fields hold the
 * page index, the OnboardingViewModel listener and the selected flag, for subclass setters and
 * binding code to fill and read.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBaseBinding extends ViewDataBinding {
    /**
     * Boxed types, so each one is null until a subclass assigns it.
     */
    protected Integer mPageIndex;
    protected OnboardingViewModel mListener;
    protected Boolean mSelected;

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView backgroundView;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView actionView;

    protected OnboardingBaseBinding(Object _bindingComponent, View _root,
                                    int fieldCount, ConstraintLayout rootLayout, ImageView iconView, TextView titleView, ImageView backgroundView, ImageView logoView, TextView subtitleView, View divider, TextView actionView) {
        super(_bindingComponent, _root, fieldCount);
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.backgroundView = backgroundView;
        this.logoView = logoView;
        this.subtitleView = subtitleView;
        this.divider = divider;
        this.actionView = actionView;
    }
}
