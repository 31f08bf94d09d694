/*
 * Base binding for an onboarding page with background and logo ImageViews, a root
 * ConstraintLayout, a divider and a title TextView, plus protected slots for a position and an
 * OnboardingViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingBinding2 extends ViewDataBinding {

  protected Integer index;
  protected OnboardingViewModel item;
  public final ImageView backgroundView;
  public final ConstraintLayout rootLayout;
  public final ImageView logoView;
  /**
   * divider is typed as a plain View, so only View methods are available on it.
   */
  public final View divider;
  public final TextView titleView;

  protected OnboardingBinding2(
      Object _bindingComponent, View _root, int _localFieldCount, ImageView backgroundView,
      ConstraintLayout rootLayout, ImageView logoView, View divider, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.rootLayout = rootLayout;
    this.logoView = logoView;
    this.divider = divider;
    this.titleView = titleView;
  }

  /**
   * Subclasses must implement this setter and setItem to supply the position and the view model.
   */
  public abstract void setIndex(@Nullable Integer index);

  public abstract void setItem(@Nullable OnboardingViewModel item);
}
