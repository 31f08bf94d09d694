/*
 * Holds header, detail and container view references and one PlanDetailsModel variable, which a
 * subclass stores and binds through setPlanDetails.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

public abstract class PlanDetailsBinding2 extends ViewDataBinding {

  public final TextView detailView;
  public final TextView headerView;
  public final LinearLayout container;
  /**
   * This is protected so the subclass setter can store the model, and it is null until set.
   */
  protected PlanDetailsModel planDetails;

  /**
   * The detail view comes before the header; both are TextViews, so a swap compiles.
   */
  protected PlanDetailsBinding2(Object _bindingComponent, View _root, int _localFieldCount
    , TextView detailView
    , TextView headerView
    , LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailView = detailView;
    this.headerView = headerView;
    this.container = container;
  }

  public abstract void setPlanDetails(PlanDetailsModel planDetails) ;
}
