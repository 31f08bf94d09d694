/*
 * Declares the text, card and icon views of a coach slider layout, plus the card model a generated
 * subclass binds into them. The views are set once in the constructor, and the model field has no
 * setter here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

public abstract class CoachSliderBinding extends ViewDataBinding {
   public final ImageView cardIcon;
   public final CardView cardView;
   public final TextView text;
   protected CardsItem.CoachSlider mCard;

   protected CoachSliderBinding(Object bindingComponent, View root, int localFieldCount, TextView text, CardView cardView, ImageView cardIcon) {
      super(bindingComponent, root, localFieldCount);
      this.text = text;
      this.cardView = cardView;
      this.cardIcon = cardIcon;
   }
}
