/*
 * Base binding for the plan-information screen. It holds eight views as public final fields and a
 * protected PlanInfoViewModel variable; PlanInfoBinding passes the mapped views to this
 * constructor and sets the variable.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.viewmodel.PlanInfoViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class PlanInfoBindingBase extends ViewDataBinding {

    public final LinearLayout askPaymentBtn;

    public final TextView buttonSubtitle;

    public final ImageView closeActivity;

    public final TextView disclaimerText;

    public final AVLoadingIndicatorView loader;

    public final LottieAnimationView lottieView;

    public final LinearLayout radioButtonContainer;

    public final ScrollView scrollView;

    /**
     * Set by PlanInfoBinding.setViewModel and read in its executeBindings.
     */
    protected PlanInfoViewModel viewModel;

    protected PlanInfoBindingBase(Object bindingComponent, View root, int localFieldCount,
                                  LinearLayout askPaymentBtn, TextView buttonSubtitle, ImageView closeActivity, TextView disclaimerText, AVLoadingIndicatorView loader, LottieAnimationView lottieView, LinearLayout radioButtonContainer, ScrollView scrollView) {
        super(bindingComponent, root, localFieldCount);
        this.askPaymentBtn = askPaymentBtn;
        this.buttonSubtitle = buttonSubtitle;
        this.closeActivity = closeActivity;
        this.disclaimerText = disclaimerText;
        this.loader = loader;
        this.lottieView = lottieView;
        this.radioButtonContainer = radioButtonContainer;
        this.scrollView = scrollView;
    }

}
