/*
 * Declares the view references and bindable state for a card item layout: a constraint root, left
 * and right images, and subtitle, footer and spacer texts. A generated subclass sets them once
 * through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

public abstract class CardsItemBinding2 extends ViewDataBinding {
   public final TextView extraSpaceView;
   public final TextView footerText;
   public final ImageView leftImage;
   public final ImageView rightImage;
   public final ConstraintLayout rootLayout;
   public final TextView subtitleText;
   /**
    * State a subclass reads when binding. No setters are declared here, so these stay null until a
    * subclass assigns them.
    */
   protected Boolean booleanValue;
   protected CardsItem cardsItem;
   protected Integer integerValue;

   protected CardsItemBinding2(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, TextView extraSpaceView, ImageView leftImage, ImageView rightImage, TextView subtitleText, TextView footerText) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.extraSpaceView = extraSpaceView;
      this.leftImage = leftImage;
      this.rightImage = rightImage;
      this.subtitleText = subtitleText;
      this.footerText = footerText;
   }
}
