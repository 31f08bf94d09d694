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
 * Base binding for an onboarding step. Setter names differ from field names, for example setStep
 * against stepItem and setProgress against progressValue. Which field each setter fills is up to
 * the concrete binding.
 */
public abstract class OnboardingOptionsBinding extends ViewDataBinding {
  protected OnboardingViewModel stepItem;

  /**
   * All flags and numbers here are boxed and may be null. Check them before unboxing.
   */
  protected Boolean hasPrimary;

  protected Boolean hasSecondary;

  protected Boolean hasTertiary;

  protected Integer progressValue;

  protected Integer indexValue;

  public final LinearLayout buttonRow;

  public final View divider;

  public final AppCompatTextView footerText;

  public final Guideline guideline;

  public final ImageView iconView;

  public final TextView primaryText;

  public final TextView secondaryText;

  public final TextView subtitleView;

  public final TextView tertiaryText;

  public final TextView titleView;

  /**
   * Ten views arrive in layout order, not field order, and are assigned once after super.
   */
  protected OnboardingOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView titleView, TextView subtitleView, TextView primaryText,
      Guideline guideline, TextView secondaryText, LinearLayout buttonRow, TextView tertiaryText,
      View divider, AppCompatTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.primaryText = primaryText;
    this.guideline = guideline;
    this.secondaryText = secondaryText;
    this.buttonRow = buttonRow;
    this.tertiaryText = tertiaryText;
    this.divider = divider;
    this.footerText = footerText;
  }

  public abstract void setStep(OnboardingViewModel step);

  public abstract void setHasPrimary(Boolean hasPrimary);

  public abstract void setHasSecondary(Boolean hasSecondary);

  public abstract void setProgress(Integer progress);

  public abstract void setIndex(Integer index);
}
