/*
 * Binding base for button_binder: the LinearLayout used as the button, its label TextView, and a
 * bindable title string.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/button_binder: one chat button, as CoachChatAdapter and StarMessageAdapter fill it.
 */
public abstract class ButtonBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout button;

  @NonNull
  public final TextView buttonText;

  /**
   * Written only through the subclass's setTitle and returned by getTitle; null until setTitle
   * runs.
   */
  @Bindable
  protected String mTitle;

  protected ButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout button
      , TextView buttonText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.buttonText = buttonText;
  }

  /**
   * Takes null as well as a string.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }
}
