/*
 * Binding base for coach_layer that adds no view fields and no variables; it only passes the
 * component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/coach_layer.
 */
public abstract class CoachPanelBinding extends ViewDataBinding {
  protected CoachPanelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
