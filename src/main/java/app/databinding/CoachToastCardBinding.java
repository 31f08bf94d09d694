/*
 * Binding base for a coach toast card with two TextViews, the message and its button, and no
 * variables. The button is a TextView, not a Button, and this class attaches no click handling.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Coach toast card: a message and its button; no variables.
 */
public abstract class CoachToastCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView button;

  @NonNull
  public final TextView text;

  protected CoachToastCardBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView button
      , TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.text = text;
  }
}
