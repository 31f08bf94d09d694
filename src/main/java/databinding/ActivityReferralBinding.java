/*
 * Declares the referral layout's views as final fields that a subclass constructor sets once: an
 * animation, a loading indicator, a step view and the layouts for the started and not-started
 * states. It also keeps a view model, a title text and a step index for subclasses. Only the view
 * model has an abstract setter; titleText and stepIndex have no accessor here.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.viewmodel.ReferralViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.baoyachi.stepview.HorizontalStepView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Referral screen: invite steps, code and share views, driven by the ReferralViewModel.
 */
public abstract class ActivityReferralBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout notStartedLayout;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AVLoadingIndicatorView loadingLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout startedLayout;

  @NonNull
  public final ImageView ctaHintView;

  @NonNull
  public final HorizontalStepView stepView;

  protected ReferralViewModel viewModel;

  protected String titleText;

  /**
   * An Integer, so null is a possible value distinct from step 0.
   */
  protected Integer stepIndex;

  protected ActivityReferralBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LottieAnimationView animationView
      , LinearLayout notStartedLayout
      , LinearLayout rootLayout
      , AVLoadingIndicatorView loadingLayout
      , LinearLayout contentLayout
      , LinearLayout startedLayout
      , ImageView ctaHintView
      , HorizontalStepView stepView) {
    // Fields are assigned after super returns, in the same order as the parameters, and subclasses
    // must match that order when casting their bindings slots.
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.notStartedLayout = notStartedLayout;
    this.rootLayout = rootLayout;
    this.loadingLayout = loadingLayout;
    this.contentLayout = contentLayout;
    this.startedLayout = startedLayout;
    this.ctaHintView = ctaHintView;
    this.stepView = stepView;
  }

  public abstract void setViewModel(@Nullable ReferralViewModel viewModel);
}
