/*
 * Abstract holder for a layout that shows a BaseModel. Four text views and an icon are exposed as
 * public final fields. The model, a label string and an anchor view sit in protected fields that
 * subclasses fill and bind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;

public abstract class BaseModelBinding extends ViewDataBinding {
  public final TextView actionText;

  public final ImageView iconImage;

  public final TextView hintText;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * No setter for this field or for label exists here; subclasses assign them directly.
   */
  protected View anchorView;

  protected BaseModel model;

  protected String label;

  protected BaseModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionText, ImageView iconImage, TextView subtitleText, TextView hintText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionText = actionText;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.titleText = titleText;
  }

  /**
   * Left to subclasses, which store the model in the protected field above.
   */
  public abstract void setModel(BaseModel model);
}
