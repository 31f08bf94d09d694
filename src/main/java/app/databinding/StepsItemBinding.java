/*
 * Declares the views of an expandable steps item (root and steps layouts, an icon, a title and a
 * description), with the steps data and expanded flag a generated subclass binds through the two
 * abstract setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;

public abstract class StepsItemBinding extends ViewDataBinding {
   public final ImageView iconImage;
   public final TextView titleText;
   public final LinearLayout rootLayout;
   public final LinearLayout stepsLayout;
   public final TextView descriptionText;
   /**
    * Written by the subclass's setters. Before any call, the expanded flag defaults to false and
    * the steps to null.
    */
   protected boolean mExpanded;
   protected DataItem.Steps mSteps;

   /**
    * titleText and descriptionText are both TextViews and are told apart only by position.
    */
   protected StepsItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView titleText, LinearLayout stepsLayout, ImageView iconImage, TextView descriptionText) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.titleText = titleText;
      this.stepsLayout = stepsLayout;
      this.iconImage = iconImage;
      this.descriptionText = descriptionText;
   }

   public abstract void setExpanded(boolean expanded);

   public abstract void setSteps(DataItem.Steps steps);
}
