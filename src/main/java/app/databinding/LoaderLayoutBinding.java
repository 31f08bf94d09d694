/*
 * Declares the views of a loader screen: root and inner layouts, a constraint area with a
 * guideline and side icons, a page strip, an irregular background shape, two Lottie animations,
 * and title and subtitle texts. A generated subclass passes them once to the constructor. There
 * are no bindable variables or binding logic here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.IrregularShape;
import bot.touchkin.utils.layoututils.tablayout.HorizontalPageStrip;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LoaderLayoutBinding extends ViewDataBinding {
   public final ConstraintLayout constraintRoot;
   public final Guideline guideline;
   public final LinearLayout innerLayout;
   public final IrregularShape irregularBackground;
   public final ImageView leftIcon;
   public final ImageView rightIcon;
   public final LottieAnimationView loaderAnimation;
   public final HorizontalPageStrip pageStrip;
   public final LottieAnimationView progressAnimation;
   public final LinearLayout rootLayout;
   public final TextView subtitleText;
   public final TextView titleText;

   /**
    * Two LinearLayouts, two TextViews, two ImageViews and two Lottie views are told apart only by
    * their position in this list. That order differs from the field order, so a subclass must keep
    * the exact sequence.
    */
   protected LoaderLayoutBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView titleText, Guideline guideline, HorizontalPageStrip pageStrip, IrregularShape irregularBackground, LinearLayout innerLayout, LottieAnimationView progressAnimation, ConstraintLayout constraintRoot, ImageView leftIcon, ImageView rightIcon, LottieAnimationView loaderAnimation, TextView subtitleText) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.titleText = titleText;
      this.guideline = guideline;
      this.pageStrip = pageStrip;
      this.irregularBackground = irregularBackground;
      this.innerLayout = innerLayout;
      this.progressAnimation = progressAnimation;
      this.constraintRoot = constraintRoot;
      this.leftIcon = leftIcon;
      this.rightIcon = rightIcon;
      this.loaderAnimation = loaderAnimation;
      this.subtitleText = subtitleText;
   }
}
