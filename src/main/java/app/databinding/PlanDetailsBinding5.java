/*
 * Base binding for a plan-details screen. Its views and the bindings of three nested layouts are
 * public final fields filled once by the constructor. Three variables of the same PlanDetailsModel
 * type, for details, reviews and badge, are set through abstract setters that subclasses
 * implement, so a caller may pass one instance to several of them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class PlanDetailsBinding5 extends ViewDataBinding {

    public final LottieAnimationView lottieView;

    public final ImageView planIcon;

    public final ImageView badgeIcon;

    public final TextView planTitle;

    public final CardView planCard;

    public final TextView planPrice;

    public final TextView planDuration;

    public final TextView planSubtitle;

    /**
     * Holds the binding of a nested layout, not a view; the views inside that layout are reached
     * through this object.
     */
    public final PlanDetailsBinding2 planDetailsContent;

    /**
     * Also the binding of a nested layout.
     */
    public final FirstPlanObservable firstPlanObservable;

    public final FrameLayout containerLayout;

    /**
     * Binding of the nested privacy-and-terms layout.
     */
    public final PrivacyTermsBinding privacyTerms;

    public final CardView reviewsCard;

    public final FrameLayout reviewsContainer;

    public final TextView discountText;

    public final CardView badgeCard;

    /**
     * All three variables use the same type, PlanDetailsModel.
     */
    protected PlanDetailsModel planDetails;

    protected PlanDetailsModel planReviews;

    protected PlanDetailsModel planBadge;

    protected PlanDetailsBinding5(Object bindingComponent, View root, int localFieldCount,
                                  LottieAnimationView lottieView, ImageView planIcon, ImageView badgeIcon, TextView planTitle, CardView planCard, TextView planPrice, TextView planDuration, TextView planSubtitle, PlanDetailsBinding2 planDetailsContent, FirstPlanObservable firstPlanObservable, FrameLayout containerLayout, PrivacyTermsBinding privacyTerms, CardView reviewsCard, FrameLayout reviewsContainer, TextView discountText, CardView badgeCard) {
        super(bindingComponent, root, localFieldCount);
        this.lottieView = lottieView;
        this.planIcon = planIcon;
        this.badgeIcon = badgeIcon;
        this.planTitle = planTitle;
        this.planCard = planCard;
        this.planPrice = planPrice;
        this.planDuration = planDuration;
        this.planSubtitle = planSubtitle;
        this.planDetailsContent = planDetailsContent;
        this.firstPlanObservable = firstPlanObservable;
        this.containerLayout = containerLayout;
        this.privacyTerms = privacyTerms;
        this.reviewsCard = reviewsCard;
        this.reviewsContainer = reviewsContainer;
        this.discountText = discountText;
        this.badgeCard = badgeCard;
    }

    /**
     * Setter for the planDetails variable, implemented by subclasses.
     */
    public abstract void setPlanDetails(PlanDetailsModel planDetails);

    public abstract void setPlanReviews(PlanDetailsModel planReviews);

    public abstract void setPlanBadge(PlanDetailsModel planBadge);

}
