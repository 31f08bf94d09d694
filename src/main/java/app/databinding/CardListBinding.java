/*
 * Declares final references to the views of a card list layout, filled once by a generated
 * subclass so callers can reach the arrows, texts, trophy image, list container and action button.
 * It holds no bindable variables or binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CardListBinding extends ViewDataBinding {
   public final FrameLayout actionButton;
   public final ImageView arrow;
   public final ImageView arrowImage;
   public final LinearLayout listLayout;
   public final TextView titleText;
   public final TextView text;
   public final ImageView trophyImage;

   /**
    * The three ImageViews and two TextViews are told apart only by position here, so a subclass
    * must pass them in exactly this order.
    */
   protected CardListBinding(Object bindingComponent, View root, int localFieldCount, ImageView arrow, TextView titleText, FrameLayout actionButton, ImageView arrowImage, LinearLayout listLayout, TextView text, ImageView trophyImage) {
      super(bindingComponent, root, localFieldCount);
      this.arrow = arrow;
      this.titleText = titleText;
      this.actionButton = actionButton;
      this.arrowImage = arrowImage;
      this.listLayout = listLayout;
      this.text = text;
      this.trophyImage = trophyImage;
   }
}
