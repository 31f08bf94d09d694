package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

/**
 * Holds three views and one variable, set only through setPlanDetails.
 */
public abstract class PlanDetailsBinding2 extends ViewDataBinding {

  public final TextView cardDescription;
  public final TextView cardTitle;
  public final LinearLayout planDetailsLayout;
  protected PlanDetailsModel planDetails;

  /**
   * Description comes before title; both are TextViews, so a swap compiles.
   */
  protected PlanDetailsBinding2(Object _bindingComponent, View _root, int _localFieldCount
    , TextView cardDescription
    , TextView cardTitle
    , LinearLayout planDetailsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDescription = cardDescription;
    this.cardTitle = cardTitle;
    this.planDetailsLayout = planDetailsLayout;
  }

  public abstract void setPlanDetails(PlanDetailsModel planDetails) ;
}
