/*
 * Binding base for the picker screen: a back button, a title and the language list RecyclerView,
 * held as final fields that the subclass constructor sets once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views and variables of layout/activity_picker.
 */
public abstract class ActivityPickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final TextView titleText;

  protected ActivityPickerBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView backButton
      , RecyclerView languageList
      , TextView titleText) {
    // The superclass takes the component, the root view and the local field count; this class adds
    // no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.languageList = languageList;
    this.titleText = titleText;
  }
}
