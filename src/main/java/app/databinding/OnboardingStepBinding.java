/*
 * Declares the view fields of an onboarding step layout and three @Bindable slots for a concrete
 * subclass: a view model, a position and an enabled flag. The constructor stores each view in the
 * order its parameters list them. Subclasses implement setState and setPosition.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class OnboardingStepBinding extends ViewDataBinding {

  @Nullable
  @Bindable
  protected OnboardingViewModel state;
  public final ConstraintLayout rootLayout;
  public final ImageView icon;
  public final LinearLayout progressLayout;
  public final TextView titleText;
  public final ImageView leftIcon;
  public final ImageView rightIcon;
  public final ImageView closeIcon;
  public final LottieAnimationView animation;
  public final TextView headlineText;
  public final TextView detailText;
  public final TextView bodyText;
  public final TextView footerText;
  public final View divider;
  public final TextView actionText;
  public final TextView skipText;
  @Nullable
  @Bindable
  protected Integer position;
  @Nullable
  @Bindable
  protected Boolean enabled;

  protected OnboardingStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView icon, LinearLayout progressLayout, TextView titleText,
      ImageView leftIcon, ImageView rightIcon, ImageView closeIcon, LottieAnimationView animation,
      TextView headlineText, TextView detailText, TextView bodyText, TextView footerText,
      View divider, TextView actionText, TextView skipText) {
    // The view fields are final, so each view is fixed for the life of the binding; only the
    // bindable fields can change.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.icon = icon;
    this.progressLayout = progressLayout;
    this.titleText = titleText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.closeIcon = closeIcon;
    this.animation = animation;
    this.headlineText = headlineText;
    this.detailText = detailText;
    this.bodyText = bodyText;
    this.footerText = footerText;
    this.divider = divider;
    this.actionText = actionText;
    this.skipText = skipText;
  }

  public abstract void setState(@Nullable OnboardingViewModel state);

  public abstract void setPosition(@Nullable Integer position);
}
