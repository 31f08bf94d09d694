/*
 * Base binding for a layout with a root LinearLayout, a ctaButton LinearLayout and a label
 * TextView, which also keeps three protected text values.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class LabelledTextBinding extends ViewDataBinding {

  protected String thirdText;
  protected String firstText;
  protected String secondText;
  public final LinearLayout rootLayout;
  public final LinearLayout ctaButton;
  public final TextView labelView;

  protected LabelledTextBinding(
      Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout,
      LinearLayout ctaButton, TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.ctaButton = ctaButton;
    this.labelView = labelView;
  }

  /**
   * Concrete subclasses must implement these three setters for the protected text fields.
   */
  public abstract void setThirdText(@Nullable String textView);
  public abstract void setFirstText(@Nullable String label);
  public abstract void setSecondText(@Nullable String iconUrl);
}
