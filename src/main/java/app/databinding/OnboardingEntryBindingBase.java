/*
 * Holds seventeen views of the ask-name screen, from the scrolling root and the nickname field
 * through the terms and policy texts to the loader, each stored once in a final field. There are
 * no bindable variables, so the owning screen makes every text, click and visibility change
 * through these fields.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Views of the ask-name screen; no variables.
 */
public abstract class OnboardingEntryBindingBase extends ViewDataBinding {
  @NonNull
  public final ScrollView rootLayout;

  @NonNull
  public final TextView descriptionText;

  /**
   * This is a plain EditText; getText() returns an Editable, so call toString() before comparing
   * or storing the entered name.
   */
  @NonNull
  public final EditText nicknameInput;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView andText;

  @NonNull
  public final LinearLayout footerView;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView askNameEndText;

  /**
   * This is an ImageView rather than a Button, so taps reach code only through a click listener
   * set on it.
   */
  @NonNull
  public final ImageView nextButton;

  /**
   * Guidelines take no space on screen; moving guidelineBottom or guidelineCenter shifts every
   * view constrained to them.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final LinearLayout animationContainer;

  @NonNull
  public final LinearLayout termsContainer;

  @NonNull
  public final TextView termsText;

  @NonNull
  public final LinearLayout loaderView;

  /**
   * The seventeen views arrive in field order. Several share the TextView or LinearLayout type, so
   * swapping two of those still compiles and stores the wrong view.
   */
  protected OnboardingEntryBindingBase(Object _bindingComponent, View _root, int _localFieldCount
      , ScrollView rootLayout
      , TextView descriptionText
      , EditText nicknameInput
      , LottieAnimationView animationView
      , TextView titleText
      , TextView andText
      , LinearLayout footerView
      , TextView agreementText
      , TextView askNameEndText
      , ImageView nextButton
      , Guideline guidelineBottom
      , Guideline guidelineCenter
      , TextView policyText
      , LinearLayout animationContainer
      , LinearLayout termsContainer
      , TextView termsText
      , LinearLayout loaderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.descriptionText = descriptionText;
    this.nicknameInput = nicknameInput;
    this.animationView = animationView;
    this.titleText = titleText;
    this.andText = andText;
    this.footerView = footerView;
    this.agreementText = agreementText;
    this.askNameEndText = askNameEndText;
    this.nextButton = nextButton;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenter = guidelineCenter;
    this.policyText = policyText;
    this.animationContainer = animationContainer;
    this.termsContainer = termsContainer;
    this.termsText = termsText;
    this.loaderView = loaderView;
  }
}
