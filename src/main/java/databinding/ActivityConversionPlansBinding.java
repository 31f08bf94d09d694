/*
 * Abstract base for the conversion plans layout: public final fields for its views and its two
 * included layouts, multi_plan_layout and privacy_terms as nested bindings, plus the bindable
 * plan. The implementation passes them in once through the constructor and supplies setPlan;
 * getPlan just reads the stored field.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.PrivacyTermsBinding;
import bot.touchkin.model.PlanDetailsModel;
import com.airbnb.lottie.LottieAnimationView;
import databinding.MultiPlanLayoutBinding;

/**
 * Views and variables of layout/activity_conversion_plans.
 */
public abstract class ActivityConversionPlansBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RecyclerView cardsRecycler;

  @NonNull
  public final ImageView closeButton;

  /**
   * A nested binding rather than a view: its views sit inside this layout, and it has its own
   * rebind cycle, which the implementation drives.
   */
  @NonNull
  public final MultiPlanLayoutBinding multiPlanLayout;

  @NonNull
  public final ImageView rightCloseButton;

  @NonNull
  public final LottieAnimationView scratchAnimation;

  @NonNull
  public final LinearLayout singlePackContent;

  @NonNull
  public final PrivacyTermsBinding subscriptionTerms;

  @Bindable
  protected PlanDetailsModel mPlan;

  protected ActivityConversionPlansBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout rootLayout
      , RecyclerView cardsRecycler
      , ImageView closeButton
      , MultiPlanLayoutBinding multiPlanLayout
      , ImageView rightCloseButton
      , LottieAnimationView scratchAnimation
      , LinearLayout singlePackContent
      , PrivacyTermsBinding subscriptionTerms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.cardsRecycler = cardsRecycler;
    this.closeButton = closeButton;
    this.multiPlanLayout = multiPlanLayout;
    this.rightCloseButton = rightCloseButton;
    this.scratchAnimation = scratchAnimation;
    this.singlePackContent = singlePackContent;
    this.subscriptionTerms = subscriptionTerms;
  }

  /**
   * The implementation stores the plan, marks it dirty, notifies listeners and requests a rebind.
   */
  public abstract void setPlan(@Nullable PlanDetailsModel plan);

  @Nullable
  public PlanDetailsModel getPlan() {
    return mPlan;
  }
}
