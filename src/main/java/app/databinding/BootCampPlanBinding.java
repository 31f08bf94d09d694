/*
 * Declares the view references and the two bindable variables of a plan card layout, a
 * PlanDetailsModel and a BootCampModel.CoachPack. The setters are abstract, so storing the
 * variables and applying them to views falls to a concrete subclass. Every view field is final and
 * assigned exactly once in the constructor after the ViewDataBinding base is built, so callers can
 * read the views straight after construction. The constructor takes the views in layout order,
 * which differs from the order of the field declarations.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.layoututils.scratch.ScratchCardLayout;

import com.airbnb.lottie.LottieAnimationView;

public abstract class BootCampPlanBinding extends ViewDataBinding {
  protected PlanDetailsModel planDetails;

  protected BootCampModel.CoachPack coachPack;

  public final TextView promoSubtitleView;

  public final FrameLayout couponLayout;

  public final LottieAnimationView animationView;

  public final ImageView bottomImage;

  public final TextView promoDescriptionView;

  public final LinearLayout detailsLayout;

  public final RelativeLayout planLayout;

  public final TextView discountTagView;

  public final TextView ctaView;

  public final ScratchCardLayout scratchCard;

  public final TextView promoTitleView;

  public final TextView subtitleView;

  public final ImageView topImage;

  public final TextView titleView;

  protected BootCampPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScratchCardLayout scratchCard, ImageView topImage, ImageView bottomImage, TextView titleView,
      TextView subtitleView, LottieAnimationView animationView, LinearLayout detailsLayout,
      TextView ctaView, FrameLayout couponLayout, TextView discountTagView, TextView promoSubtitleView,
      TextView promoDescriptionView, RelativeLayout planLayout, TextView promoTitleView) {
    // The base must be built first, as Java requires; _localFieldCount sizes the base's table of
    // observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.scratchCard = scratchCard;
    this.topImage = topImage;
    this.bottomImage = bottomImage;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.animationView = animationView;
    this.detailsLayout = detailsLayout;
    this.ctaView = ctaView;
    this.couponLayout = couponLayout;
    this.discountTagView = discountTagView;
    this.promoSubtitleView = promoSubtitleView;
    this.promoDescriptionView = promoDescriptionView;
    this.planLayout = planLayout;
    this.promoTitleView = promoTitleView;
  }

  public abstract void setPlanDetails(PlanDetailsModel planDetails);

  public abstract void setCoachPack(BootCampModel.CoachPack coachPack);
}
