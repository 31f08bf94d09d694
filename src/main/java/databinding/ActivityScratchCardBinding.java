/*
 * Declares the scratch card layout's views as final fields that a subclass constructor sets once,
 * and keeps two bindable values: plan details and a coach pack. Subclasses must implement both
 * setters. The getters here return the fields, which stay null until a subclass setter stores a
 * value.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;

/**
 * Views and variables of layout/activity_scratch_card.
 */
public abstract class ActivityScratchCardBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cardContainer;

  @NonNull
  public final ImageView closeLeft;

  @NonNull
  public final ImageView closeRight;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final LinearLayout offerLayout;

  @NonNull
  public final TextView revealSubtitle;

  @NonNull
  public final TextView revealTitle;

  @NonNull
  public final ScratchCardLayout scratchCard;

  @NonNull
  public final LinearLayout scratchLayout;

  @Bindable
  protected PlanDetailsModel mPlanDetails;

  @Bindable
  protected BootCampModel.CoachPack mCoachPack;

  protected ActivityScratchCardBinding(Object _bindingComponent, View _root, int _localFieldCount
      , FrameLayout cardContainer
      , ImageView closeLeft
      , ImageView closeRight
      , ProgressBar loadingView
      , LinearLayout offerLayout
      , TextView revealSubtitle
      , TextView revealTitle
      , ScratchCardLayout scratchCard
      , LinearLayout scratchLayout) {
    // The views arrive already cast, in the order of the Impl's bindings slots 1 to 9, and the
    // constructor only stores them.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.closeLeft = closeLeft;
    this.closeRight = closeRight;
    this.loadingView = loadingView;
    this.offerLayout = offerLayout;
    this.revealSubtitle = revealSubtitle;
    this.revealTitle = revealTitle;
    this.scratchCard = scratchCard;
    this.scratchLayout = scratchLayout;
  }

  public abstract void setPlanDetails(@Nullable PlanDetailsModel planDetails);

  /**
   * Returns the stored field, which is null until setPlanDetails runs or after it is given null.
   */
  @Nullable
  public PlanDetailsModel getPlanDetails() {
    return mPlanDetails;
  }

  public abstract void setCoachPack(@Nullable BootCampModel.CoachPack coachPack);

  @Nullable
  public BootCampModel.CoachPack getCoachPack() {
    return mCoachPack;
  }
}
