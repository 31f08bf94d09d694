/*
 * Holds direct references to the views of an action row layout, which has two relative-layout
 * rows, three icons and two text views. A subclass passes in views it has already found, and the
 * protected constructor stores each one in a public final field so callers reach the views without
 * any lookup.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ActionRowBinding extends ViewDataBinding {
  public final RelativeLayout actionRow;

  public final ImageView endIcon;

  public final RelativeLayout footerRow;

  public final TextView footerText;

  public final ImageView leftIcon;

  public final ImageView startIcon;

  public final TextView titleText;

  /**
   * Parameters are not in field declaration order; each view is assigned to its field by name, so
   * callers must follow this parameter order, not the field order.
   */
  protected ActionRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, TextView titleText, RelativeLayout actionRow, ImageView startIcon,
      ImageView endIcon, RelativeLayout footerRow, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.titleText = titleText;
    this.actionRow = actionRow;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.footerRow = footerRow;
    this.footerText = footerText;
  }
}
