/*
 * Declares the three views of layout/activity_gp_screen, an options container plus title and
 * subtitle texts, as final fields that a subclass fills once through the constructor; it holds no
 * variables.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/activity_gp_screen.
 */
public abstract class ActivityGpScreenBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  protected ActivityGpScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout optionsLayout
      , TextView subtitleText
      , TextView titleText) {
    // _localFieldCount goes to ViewDataBinding, which sizes its observed-field tracking by it.
    super(_bindingComponent, _root, _localFieldCount);
    this.optionsLayout = optionsLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
