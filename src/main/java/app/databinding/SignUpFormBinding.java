/*
 * Declares the views of a sign-up form and a @Bindable screen model for a concrete subclass to
 * bind. The views are name and email inputs with their layouts, a loading indicator, text and
 * layout containers, a guideline and a divider. The constructor takes all eighteen views in one
 * fixed order and assigns each to its final field. Subclasses pass the mapped views in that order
 * and implement setScreen.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class SignUpFormBinding extends ViewDataBinding {

  public final ImageView rootLayout;
  public final TextView titleText;
  public final LinearLayout firstLayout;
  public final LinearLayout secondLayout;
  @NonNull
  public final TextInputEditText nameInput;
  @NonNull
  public final TextInputEditText emailInput;
  @NonNull
  public final LinearLayout buttonLayout;
  @NonNull
  public final TextInputLayout nameLayout;
  @NonNull
  public final TextInputLayout emailLayout;
  public final Guideline guideline;
  public final TextView subtitleText;
  public final AVLoadingIndicatorView loadingIndicator;
  public final LinearLayout contentLayout;
  public final LinearLayout footerLayout;
  public final ConstraintLayout formLayout;
  public final TextView linkText;
  public final TextView helpText;
  public final View divider;
  @Nullable
  @Bindable
  protected UserModel.OnboardingScreen screen;

  protected SignUpFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView rootLayout, TextView titleText, LinearLayout firstLayout, LinearLayout secondLayout,
      TextInputEditText nameInput, TextInputEditText emailInput, LinearLayout buttonLayout,
      TextInputLayout nameLayout, TextInputLayout emailLayout, Guideline guideline,
      TextView subtitleText, AVLoadingIndicatorView loadingIndicator, LinearLayout contentLayout,
      LinearLayout footerLayout, ConstraintLayout formLayout, TextView linkText, TextView helpText,
      View divider) {
    // Passes the binding component, the root and the count of observed local fields to
    // ViewDataBinding before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.buttonLayout = buttonLayout;
    this.nameLayout = nameLayout;
    this.emailLayout = emailLayout;
    this.guideline = guideline;
    this.subtitleText = subtitleText;
    this.loadingIndicator = loadingIndicator;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.formLayout = formLayout;
    this.linkText = linkText;
    this.helpText = helpText;
    this.divider = divider;
  }

  public abstract void setScreen(@Nullable UserModel.OnboardingScreen screen);
}
