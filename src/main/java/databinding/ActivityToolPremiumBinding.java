/*
 * Declares the handles a screen uses to reach the views of activity_tool_premium and its three
 * plan values. Every view handle is final and is set once by the constructor from the slot array
 * that ActivityToolPremiumBindingImpl maps out of the inflated tree, so a handle never changes
 * after construction. The three plan values can only be written through abstract setters. The
 * subclass implements those setters to store the value and schedule a rebind. Each getter returns
 * whatever was last stored, which is null until its setter runs.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.databinding.FirstPlanObservable;
import app.databinding.PlanDetailsBinding2;
import bot.touchkin.model.BootCampModel;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Views and variables of layout/activity_tool_premium.
 */
public abstract class ActivityToolPremiumBinding extends ViewDataBinding {
  @NonNull
  public final TextView closeButton;

  @NonNull
  public final ImageView closeCross;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView ctaText;

  @NonNull
  public final LinearLayout firstOptionButton;

  @NonNull
  public final LinearLayout firstOptionLayout;

  /**
   * This is a child binding for an included layout, not a view, so the included views are reached
   * through its own fields.
   */
  @NonNull
  public final PlanDetailsBinding2 imagePlanLayout;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView primaryOutlineButton;

  /**
   * Like imagePlanLayout, this is an included child binding rather than a view.
   */
  @NonNull
  public final FirstPlanObservable reviewPlanLayout;

  @NonNull
  public final LinearLayout secondOption;

  @NonNull
  public final TextView secondaryOutlineButton;

  @NonNull
  public final LinearLayout singlePlanContainer;

  @NonNull
  public final ImageView skipCross;

  @NonNull
  public final LinearLayout thirdOption;

  /**
   * All three plan fields hold the same type, BootCampModel.CoachPack, so which field a value
   * lands in depends only on which setter or variable id is used.
   */
  @Bindable
  protected BootCampModel.CoachPack mPlanDetails;

  @Bindable
  protected BootCampModel.CoachPack mPlanBadge;

  @Bindable
  protected BootCampModel.CoachPack mPlanReviews;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0, and the view arguments must come in the same order as the fields they fill.
   */
  protected ActivityToolPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView closeButton
      , ImageView closeCross
      , LinearLayout contentLayout
      , TextView ctaText
      , LinearLayout firstOptionButton
      , LinearLayout firstOptionLayout
      , PlanDetailsBinding2 imagePlanLayout
      , LottieAnimationView lottieView
      , TextView primaryOutlineButton
      , FirstPlanObservable reviewPlanLayout
      , LinearLayout secondOption
      , TextView secondaryOutlineButton
      , LinearLayout singlePlanContainer
      , ImageView skipCross
      , LinearLayout thirdOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.closeCross = closeCross;
    this.contentLayout = contentLayout;
    this.ctaText = ctaText;
    this.firstOptionButton = firstOptionButton;
    this.firstOptionLayout = firstOptionLayout;
    this.imagePlanLayout = imagePlanLayout;
    this.lottieView = lottieView;
    this.primaryOutlineButton = primaryOutlineButton;
    this.reviewPlanLayout = reviewPlanLayout;
    this.secondOption = secondOption;
    this.secondaryOutlineButton = secondaryOutlineButton;
    this.singlePlanContainer = singlePlanContainer;
    this.skipCross = skipCross;
    this.thirdOption = thirdOption;
  }

  /**
   * The subclass stores the value, sets its dirty bit and asks for a rebind; null is accepted and
   * stored as is.
   */
  public abstract void setPlanDetails(@Nullable BootCampModel.CoachPack planDetails);

  @Nullable
  public BootCampModel.CoachPack getPlanDetails() {
    // Returns null until setPlanDetails or setVariable with the planDetails id has run.
    return mPlanDetails;
  }

  public abstract void setPlanBadge(@Nullable BootCampModel.CoachPack planBadge);

  @Nullable
  public BootCampModel.CoachPack getPlanBadge() {
    // Returns null until setPlanBadge has run.
    return mPlanBadge;
  }

  public abstract void setPlanReviews(@Nullable BootCampModel.CoachPack planReviews);

  @Nullable
  public BootCampModel.CoachPack getPlanReviews() {
    // Returns null until setPlanReviews has run.
    return mPlanReviews;
  }
}
