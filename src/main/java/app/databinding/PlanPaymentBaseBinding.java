/*
 * Holds the views of a plan payment prompt and two variables, a PlanInfoModel and a
 * PlanInfoViewModel, each with an abstract setter and no getter. The views are fixed at
 * construction, while the model and view model can be replaced later through the subclass's
 * setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.PlanInfoModel;
import bot.touchkin.viewmodel.PlanInfoViewModel;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Payment prompt of a plan.
 */
public abstract class PlanPaymentBaseBinding extends ViewDataBinding {

    public final LinearLayout askPaymentBtn;

    public final TextView buttonSubtitle;

    public final TextView buttonTitle;

    public final ImageView closeActivity;

    public final LinearLayout lottieLayout;

    public final LottieAnimationView lottieView;

    public final TextView planDescriptionView;

    public final LinearLayout radioButtonContainer;

    protected PlanInfoModel planInfo;

    /**
     * planInfo and viewModel are protected and have no getters, so they are readable only from
     * subclasses, and both hold null until something assigns them.
     */
    protected PlanInfoViewModel viewModel;

    /**
     * The arguments follow the field order. buttonTitle, buttonSubtitle and planDescriptionView
     * are all TextViews, and three LinearLayouts also share a type, so swaps among them still
     * compile.
     */
    protected PlanPaymentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout askPaymentBtn,
            TextView buttonSubtitle,
            TextView buttonTitle,
            ImageView closeActivity,
            LinearLayout lottieLayout,
            LottieAnimationView lottieView,
            TextView planDescriptionView,
            LinearLayout radioButtonContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.askPaymentBtn = askPaymentBtn;
        this.buttonSubtitle = buttonSubtitle;
        this.buttonTitle = buttonTitle;
        this.closeActivity = closeActivity;
        this.lottieLayout = lottieLayout;
        this.lottieView = lottieView;
        this.planDescriptionView = planDescriptionView;
        this.radioButtonContainer = radioButtonContainer;
    }

    public abstract void setPlanInfo(PlanInfoModel planInfo);

    public abstract void setViewModel(PlanInfoViewModel viewModel);
}
