/*
 * Declares four protected binding variables, with no setters here: a page count, an
 * OnboardingViewModel and two Boolean flags. It also holds references to a root ConstraintLayout
 * and three TextViews.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

public abstract class OnboardingStepBinding2 extends ViewDataBinding {

  protected Integer pageCount;
  protected OnboardingViewModel onboardingHandler;
  /**
   * The flags are Boolean objects, so each holds null until something assigns it.
   */
  protected Boolean flagOne;
  protected Boolean flagTwo;
  public final ConstraintLayout rootView;
  public final TextView titleText;
  public final TextView subtitleText;
  public final TextView bodyText;

  protected OnboardingStepBinding2(Object _bindingComponent, View _root, int _localFieldCount
    , ConstraintLayout rootView
    , TextView titleText
    , TextView subtitleText
    , TextView bodyText
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bodyText = bodyText;
  }
}
