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

/**
 * Base binding for a plan card with three variables: item, callbacks and highlighted. Their
 * setters are abstract.
 */
public abstract class PlanItemBinding2 extends ViewDataBinding {
  protected PlansModel.Item item;

  protected ToolAdapter.ToolHolder callbacks;

  /**
   * highlighted is a boxed Boolean and can be null as well as true or false. Unboxing it without a
   * check throws.
   */
  protected Boolean highlighted;

  public final ImageView arrow;

  public final ImageView badge;

  public final LinearLayout contentLayout;

  public final Guideline endGuide;

  public final CardView innerCard;

  public final TextView labelView;

  public final ImageView icon;

  public final FrameLayout overlay;

  public final CardView outerCard;

  public final Guideline startGuide;

  public final TextView subtitleView;

  public final ImageView thumbnail;

  public final TextView titleView;

  /**
   * Thirteen views arrive in layout order, not field order. Swapping two same-typed views still
   * compiles.
   */
  protected PlanItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, Guideline startGuide, Guideline endGuide, LinearLayout contentLayout,
      ImageView badge, CardView outerCard, TextView titleView, TextView subtitleView,
      ImageView arrow, CardView innerCard, ImageView thumbnail, FrameLayout overlay,
      TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.startGuide = startGuide;
    this.endGuide = endGuide;
    this.contentLayout = contentLayout;
    this.badge = badge;
    this.outerCard = outerCard;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.arrow = arrow;
    this.innerCard = innerCard;
    this.thumbnail = thumbnail;
    this.overlay = overlay;
    this.labelView = labelView;
  }

  public abstract void setItem(PlansModel.Item item);

  /**
   * Returns the last stored item. This is null until setItem has run in the concrete binding.
   */
  public PlansModel.Item getItem() {
    return item;
  }

  public abstract void setCallbacks(ToolAdapter.ToolHolder callbacks);

  public abstract void setHighlighted(Boolean highlighted);
}
