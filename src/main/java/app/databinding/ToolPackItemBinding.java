package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.AutoResizeTextView;

/**
 * View references for one tool pack card, with the bound tool pack model.
 */
public abstract class ToolPackItemBinding extends ViewDataBinding {
   public final ImageView arrow;
   public final CardView cardView;
   public final ImageView icon;
   public final AutoResizeTextView name;
   protected ToolPackModel.ToolPackBaseModel mToolPack;

   /**
    * arrow and icon are both ImageViews, so their order must match what the caller passes.
    */
   protected ToolPackItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView arrow, CardView cardView, AutoResizeTextView name, ImageView icon) {
      super(bindingComponent, root, localFieldCount);
      this.arrow = arrow;
      this.cardView = cardView;
      this.name = name;
      this.icon = icon;
   }

   /**
    * Implemented by the concrete binding.
    */
   public abstract void setToolPack(ToolPackModel.ToolPackBaseModel toolPack);
}
