package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

/**
 * View references for one card item. The enabled flag, card and index are held as bound values.
 */
public abstract class CardsItemBinding2 extends ViewDataBinding {
   public final TextView body;
   public final ImageView image;
   public final ConstraintLayout itemRootLayout;
   public final ImageView secondaryImage;
   public final TextView secondaryText;
   public final TextView title;
   protected Boolean mEnabled;
   protected CardsItem mCard;
   protected Integer mIndex;

   /**
    * Two ImageViews and three TextViews are told apart only by position, so the parameter order
    * must match the caller.
    */
   protected CardsItemBinding2(Object bindingComponent, View root, int localFieldCount, ConstraintLayout itemRootLayout, TextView body, ImageView image, ImageView secondaryImage, TextView secondaryText, TextView title) {
      super(bindingComponent, root, localFieldCount);
      this.itemRootLayout = itemRootLayout;
      this.body = body;
      this.image = image;
      this.secondaryImage = secondaryImage;
      this.secondaryText = secondaryText;
      this.title = title;
   }
}
