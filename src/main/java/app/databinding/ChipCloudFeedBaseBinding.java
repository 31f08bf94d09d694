/*
 * Binding base for a feed card with a ChipCloud and a see-all TextView, plus an index and an
 * OnboardingViewModel, both set through nullable abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.utils.chips.ChipCloud;

/**
 * Feed card with a cloud of chips and a see-all link.
 */
public abstract class ChipCloudFeedBaseBinding extends ViewDataBinding {
  @NonNull
  public final ChipCloud chipCloud;

  @NonNull
  public final LinearLayout chipCloudLinearLayout;

  @NonNull
  public final TextView seeAllView;

  /**
   * Boxed Integer: null until setIndex runs, and setIndex also accepts null.
   */
  protected Integer mIndex;

  protected OnboardingViewModel mOnboardingModel;

  protected ChipCloudFeedBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ChipCloud chipCloud
      , LinearLayout chipCloudLinearLayout
      , TextView seeAllView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chipCloud = chipCloud;
    this.chipCloudLinearLayout = chipCloudLinearLayout;
    this.seeAllView = seeAllView;
  }

  /**
   * Both setters take null, so any reading code must handle a missing index or model.
   */
  public abstract void setIndex(@Nullable Integer index);

  public abstract void setOnboardingModel(@Nullable OnboardingViewModel onboardingModel);
}
