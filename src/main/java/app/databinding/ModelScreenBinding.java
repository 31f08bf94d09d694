package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BaseModel;

import com.airbnb.lottie.LottieAnimationView;

/**
 * View references for the model screen layout. The concrete binding fills them and implements
 * setModel.
 */
public abstract class ModelScreenBinding extends ViewDataBinding {
   public final ImageView back;
   public final LinearLayout buttonLayout;
   public final ImageView close;
   public final TextView itemButtonText;
   public final TextView message;
   public final LinearLayout messageLayout;
   public final TextView name;
   public final LottieAnimationView riveIcon;
   public final LinearLayout rootLayout;
   public final ImageView toolpackIcon;
   protected BaseModel mModel;
   protected View mRootView;

   /**
    * Views arrive by position, and three ImageViews, three LinearLayouts and three TextViews share
    * types. Reordering parameters would swap views without a compile error.
    */
   protected ModelScreenBinding(Object bindingComponent, View root, int localFieldCount, ImageView back, LinearLayout buttonLayout, ImageView close, TextView itemButtonText, TextView message, LinearLayout messageLayout, TextView name, LottieAnimationView riveIcon, LinearLayout rootLayout, ImageView toolpackIcon) {
      super(bindingComponent, root, localFieldCount);
      this.back = back;
      this.buttonLayout = buttonLayout;
      this.close = close;
      this.itemButtonText = itemButtonText;
      this.message = message;
      this.messageLayout = messageLayout;
      this.name = name;
      this.riveIcon = riveIcon;
      this.rootLayout = rootLayout;
      this.toolpackIcon = toolpackIcon;
   }

   public abstract void setModel(BaseModel model);
}
