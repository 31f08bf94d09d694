/*
 * Binding base for category_item: one TextView holding the category label, with no variables.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/category_item.
 */
public abstract class CategoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView category;

  protected CategoryBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView category) {
    super(_bindingComponent, _root, _localFieldCount);
    this.category = category;
  }
}
