/*
 * Exposes final handles to the six views of activity_welcome, each assigned once by the
 * constructor and never reassigned. No bindable variables are declared, so the screen sets the
 * buttons, texts and animation directly through these fields.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Views and variables of layout/activity_welcome.
 */
public abstract class ActivityWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final Button accessoryCtaButton;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button ctaButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * The view arguments map one to one onto the fields of the same names;
   * ActivityWelcomeBindingImpl supplies them from slots 1 to 6 of its mapped array.
   */
  protected ActivityWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Button accessoryCtaButton
      , LottieAnimationView animationView
      , LinearLayout contentLayout
      , Button ctaButton
      , TextView subtitleText
      , TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accessoryCtaButton = accessoryCtaButton;
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.ctaButton = ctaButton;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
