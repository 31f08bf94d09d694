/*
 * Binding base for a bullet row: a dot image, a check box and the bullet text inside a
 * LinearLayout parent, stored as final fields by the subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a bullet row: the dot or check box before the bullet's text.
 */
public abstract class BulletItemBindingBase extends ViewDataBinding {
  @NonNull
  public final TextView bulletTexts;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView dot;

  @NonNull
  public final LinearLayout parentLayout;

  protected BulletItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
      , TextView bulletTexts
      , CheckBox checkBox
      , ImageView dot
      , LinearLayout parentLayout) {
    // Both the dot and the check box are kept, and this class sets no visibility, so the code
    // filling a row decides which one appears.
    super(_bindingComponent, _root, _localFieldCount);
    this.bulletTexts = bulletTexts;
    this.checkBox = checkBox;
    this.dot = dot;
    this.parentLayout = parentLayout;
  }
}
