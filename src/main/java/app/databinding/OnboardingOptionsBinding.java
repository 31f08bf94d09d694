package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;

/**
 * Base binding for a coach card in the home feed. Setter names differ from field names, for example
 * setStep against itemSource and setProgress against count. Which field each setter fills is up to
 * the concrete binding.
 */
public abstract class OnboardingOptionsBinding extends ViewDataBinding {
  protected OnboardingViewModel itemSource;

  /**
   * All flags and numbers here are boxed and may be null. Check them before unboxing.
   */
  protected Boolean locked;

  protected Boolean isDarkMode;

  protected Boolean highlighted;

  protected Integer count;

  protected Integer position;

  public final TextView categoryTitleView;

  public final TextView coachNameView;

  public final LinearLayout ctaButton;

  public final TextView ctaView;

  public final View dismissButton;

  public final TextView expiryView;

  public final Guideline guideline;

  public final ImageView iconView;

  public final AppCompatTextView messageCountView;

  public final TextView sessionTimeView;

  public final TextView titleView;

  /**
   * Eleven views arrive in layout order, not field order, and are assigned once after super.
   */
  protected OnboardingOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView coachNameView, TextView ctaView, TextView sessionTimeView,
      Guideline guideline, TextView categoryTitleView, LinearLayout ctaButton, TextView titleView,
      View dismissButton, AppCompatTextView messageCountView, TextView expiryView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.coachNameView = coachNameView;
    this.ctaView = ctaView;
    this.sessionTimeView = sessionTimeView;
    this.guideline = guideline;
    this.categoryTitleView = categoryTitleView;
    this.ctaButton = ctaButton;
    this.titleView = titleView;
    this.dismissButton = dismissButton;
    this.messageCountView = messageCountView;
    this.expiryView = expiryView;
  }

  public abstract void setStep(OnboardingViewModel step);

  public abstract void setHasPrimary(Boolean hasPrimary);

  public abstract void setHasSecondary(Boolean hasSecondary);

  public abstract void setProgress(Integer progress);

  public abstract void setIndex(Integer index);
}
