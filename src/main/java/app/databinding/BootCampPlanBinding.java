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

  public final TextView actionView;

  public final FrameLayout couponLayout;

  public final LottieAnimationView animationView;

  public final ImageView bottomImage;

  public final TextView buttonView;

  public final LinearLayout detailsLayout;

  public final RelativeLayout headerLayout;

  public final TextView infoView;

  public final TextView nameView;

  public final ScratchCardLayout scratchCard;

  public final TextView statusView;

  public final TextView subtitleView;

  public final ImageView topImage;

  public final TextView titleView;

  protected BootCampPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScratchCardLayout scratchCard, ImageView topImage, ImageView bottomImage, TextView titleView,
      TextView subtitleView, LottieAnimationView animationView, LinearLayout detailsLayout,
      TextView nameView, FrameLayout couponLayout, TextView infoView, TextView actionView,
      TextView buttonView, RelativeLayout headerLayout, TextView statusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scratchCard = scratchCard;
    this.topImage = topImage;
    this.bottomImage = bottomImage;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.animationView = animationView;
    this.detailsLayout = detailsLayout;
    this.nameView = nameView;
    this.couponLayout = couponLayout;
    this.infoView = infoView;
    this.actionView = actionView;
    this.buttonView = buttonView;
    this.headerLayout = headerLayout;
    this.statusView = statusView;
  }

  public abstract void setPlanDetails(PlanDetailsModel planDetails);

  public abstract void setCoachPack(BootCampModel.CoachPack coachPack);
}
