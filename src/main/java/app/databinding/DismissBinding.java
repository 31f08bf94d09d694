/*
 * Declares the views of a dismiss row (a name, an arrow, a guideline and a text) along with the
 * dismiss model a subclass binds. setDismissModel is left abstract, so the generated subclass
 * decides how storing the model updates these views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

public abstract class DismissBinding extends ViewDataBinding {
   public final ImageView arrow;
   public final Guideline guideLine;
   public final TextView name;
   public final TextView text;
   protected PlanDetailsModel.DismissModel mDismiss;

   protected DismissBinding(Object bindingComponent, View root, int localFieldCount, TextView name, ImageView arrow, Guideline guideLine, TextView text) {
      super(bindingComponent, root, localFieldCount);
      this.name = name;
      this.arrow = arrow;
      this.guideLine = guideLine;
      this.text = text;
   }

   public abstract void setDismissModel(PlanDetailsModel.DismissModel dismissModel);
}
