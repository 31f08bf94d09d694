/*
 * Declares the views of a plan or tool card and three bindable variables: the item, a
 * ToolAdapter.ToolHolder for callbacks, and a highlight flag. The setters are abstract, so a
 * concrete subclass stores the values. The fields are final, and the constructor assigns them once
 * after the base is built, taking the views in layout order rather than field order.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.adapters.ToolAdapter;
import bot.touchkin.model.PlansModel;

public abstract class PlanItemBinding2 extends ViewDataBinding {
  protected PlansModel.Item item;

  protected ToolAdapter.ToolHolder callbacks;

  /**
   * A Boolean rather than a boolean, so null is a possible value besides true and false.
   */
  protected Boolean highlighted;

  public final ImageView imageView;

  public final ImageView badge;

  public final LinearLayout infoLayout;

  public final Guideline endGuide;

  public final CardView toolItemCard;

  public final TextView durationText;

  public final ImageView icon;

  public final FrameLayout clickArea;

  public final CardView card;

  public final Guideline startGuide;

  public final TextView subtitleText;

  public final ImageView imageBackground;

  public final TextView titleText;

  protected PlanItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, Guideline startGuide, Guideline endGuide, LinearLayout infoLayout,
      ImageView badge, CardView card, TextView titleText, TextView subtitleText,
      ImageView imageView, CardView toolItemCard, ImageView imageBackground, FrameLayout clickArea,
      TextView durationText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.infoLayout = infoLayout;
    this.badge = badge;
    this.card = card;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.imageView = imageView;
    this.toolItemCard = toolItemCard;
    this.imageBackground = imageBackground;
    this.clickArea = clickArea;
    this.durationText = durationText;
  }

  public abstract void setItem(PlansModel.Item item);

  /**
   * Reads the protected field directly, so it returns null until an item has been stored;
   * callbacks and highlighted have no getter.
   */
  public PlansModel.Item getItem() {
    return item;
  }

  public abstract void setCallbacks(ToolAdapter.ToolHolder callbacks);

  public abstract void setHighlighted(Boolean highlighted);
}
