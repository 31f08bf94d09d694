/*
 * Abstract holder for a layout that shows a DataItem. Three linear layouts, a frame layout and
 * three text views are exposed as public final fields, and the item itself sits in a protected
 * field. A subclass locates the views, passes them to the constructor and implements setItem.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;

public abstract class DataItemBinding extends ViewDataBinding {
  public final LinearLayout bodyLayout;

  public final LinearLayout containerLayout;

  public final TextView detailText;

  public final LinearLayout footerLayout;

  public final FrameLayout frameLayout;

  public final TextView labelText;

  public final TextView valueText;

  protected DataItem item;

  /**
   * Views are assigned by parameter name; callers must follow this parameter order, which differs
   * from the field order.
   */
  protected DataItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bodyLayout, FrameLayout frameLayout, LinearLayout containerLayout,
      TextView detailText, LinearLayout footerLayout, TextView labelText, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyLayout = bodyLayout;
    this.containerLayout = containerLayout;
    this.detailText = detailText;
    this.footerLayout = footerLayout;
    this.frameLayout = frameLayout;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  /**
   * Subclasses implement this and may keep the item in the protected field above.
   */
  public abstract void setItem(DataItem item);
}
