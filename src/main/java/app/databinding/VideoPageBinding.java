/*
 * Holds eleven views of one data-binding layout in final fields set once by a concrete subclass,
 * under a ConstraintLayout root with a Guideline. No binding variables are declared, so
 * animations, clicks and text are all driven by whoever holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.utils.layoututils.tablayout.HorizontalPageStrip;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Views of the video page layout: a page strip over a lottie backdrop with play and share buttons.
 */
public abstract class VideoPageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout centerView;

  @NonNull
  public final TextView descriptionText;

  /**
   * A Guideline draws nothing; it only anchors views constrained to it inside the
   * ConstraintLayout.
   */
  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final HorizontalPageStrip horizontalTablayout;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * lottieBackground and staticLoader are both LottieAnimationViews passed by position, so
   * swapping them in the subclass call compiles but plays each animation in the other's view.
   */
  @NonNull
  public final LottieAnimationView lottieBackground;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final LottieAnimationView staticLoader;

  @NonNull
  public final TextView title;

  /**
   * Two TextViews, two LinearLayouts and two ImageViews also arrive by position; keep this order
   * in step with the subclass call.
   */
  protected VideoPageBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout centerView
      , TextView descriptionText
      , Guideline guidelineRight
      , HorizontalPageStrip horizontalTablayout
      , LinearLayout linearLayout2
      , LottieAnimationView lottieBackground
      , ConstraintLayout rootLayout
      , ImageView playButton
      , ImageView shareBtn
      , LottieAnimationView staticLoader
      , TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerView = centerView;
    this.descriptionText = descriptionText;
    this.guidelineRight = guidelineRight;
    this.horizontalTablayout = horizontalTablayout;
    this.linearLayout2 = linearLayout2;
    this.lottieBackground = lottieBackground;
    this.rootLayout = rootLayout;
    this.playButton = playButton;
    this.shareBtn = shareBtn;
    this.staticLoader = staticLoader;
    this.title = title;
  }
}
