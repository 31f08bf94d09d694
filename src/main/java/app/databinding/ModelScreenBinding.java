/*
 * Declares the views of a model-driven screen, along with the model and root view a generated
 * subclass binds. The views are logo, close and icon images; icon, footer and month layouts;
 * action, title and subtitle texts; and a Lottie view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ModelScreenBinding extends ViewDataBinding {
   public final ImageView logoImage;
   public final LinearLayout iconLayout;
   public final ImageView closeImage;
   public final TextView actionText;
   public final TextView titleText;
   public final LinearLayout footerLayout;
   public final TextView subtitleText;
   public final LottieAnimationView lottieView;
   public final LinearLayout month;
   public final ImageView iconImage;
   protected BaseModel mModel;
   /**
    * Has no setter in this class and stays null until a subclass assigns it.
    */
   protected View mRootView;

   /**
    * Three ImageViews, three LinearLayouts and three TextViews are matched to fields only by
    * position, so callers must keep this argument order.
    */
   protected ModelScreenBinding(Object bindingComponent, View root, int localFieldCount, ImageView logoImage, LinearLayout iconLayout, ImageView closeImage, TextView actionText, TextView titleText, LinearLayout footerLayout, TextView subtitleText, LottieAnimationView lottieView, LinearLayout month, ImageView iconImage) {
      super(bindingComponent, root, localFieldCount);
      this.logoImage = logoImage;
      this.iconLayout = iconLayout;
      this.closeImage = closeImage;
      this.actionText = actionText;
      this.titleText = titleText;
      this.footerLayout = footerLayout;
      this.subtitleText = subtitleText;
      this.lottieView = lottieView;
      this.month = month;
      this.iconImage = iconImage;
   }

   /**
    * Abstract, so the generated subclass controls how a new model reaches the views. mRootView is
    * not set through it.
    */
   public abstract void setModel(BaseModel model);
}
