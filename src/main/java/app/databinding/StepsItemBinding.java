package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;

/**
 * View references for an expandable steps item, with its expanded state and steps.
 */
public abstract class StepsItemBinding extends ViewDataBinding {
   public final ImageView indicatorArrow;
   public final TextView label;
   public final LinearLayout rootLayout;
   public final LinearLayout stepsLayout;
   public final TextView text;
   protected boolean mExpanded;
   protected DataItem.Steps mSteps;

   /**
    * label and text are both TextViews and are told apart only by position.
    */
   protected StepsItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView label, LinearLayout stepsLayout, ImageView indicatorArrow, TextView text) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.label = label;
      this.stepsLayout = stepsLayout;
      this.indicatorArrow = indicatorArrow;
      this.text = text;
   }

   /**
    * Declared here so callers can set the state without knowing the concrete binding.
    */
   public abstract void setExpanded(boolean expanded);

   public abstract void setSteps(DataItem.Steps steps);
}
