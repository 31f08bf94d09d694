/*
 * Declares the card, name text, and arrow and icon images of a tool pack item, with the tool pack
 * model a generated subclass binds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.AutoResizeTextView;

public abstract class ToolPackItemBinding extends ViewDataBinding {
   public final ImageView arrowImage;
   public final CardView cardView;
   public final ImageView iconImage;
   public final AutoResizeTextView nameText;
   protected ToolPackModel.ToolPackBaseModel mToolPack;

   /**
    * arrowImage and iconImage are both ImageViews, so their order must match what the caller passes.
    */
   protected ToolPackItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView arrowImage, CardView cardView, AutoResizeTextView nameText, ImageView iconImage) {
      super(bindingComponent, root, localFieldCount);
      this.arrowImage = arrowImage;
      this.cardView = cardView;
      this.nameText = nameText;
      this.iconImage = iconImage;
   }

   /**
    * Abstract, so the generated subclass decides how the model reaches the views. mToolPack stays
    * null until a subclass assigns it.
    */
   public abstract void setToolPack(ToolPackModel.ToolPackBaseModel toolPack);
}
