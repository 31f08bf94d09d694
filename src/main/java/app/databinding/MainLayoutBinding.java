/*
 * Holds fifteen public view references and declares no variables or setters. The constructor
 * forwards the component, the root and the field count to ViewDataBinding and stores each view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MainLayoutBinding extends ViewDataBinding {

  /**
   * rootView and contentLayout are both ConstraintLayouts, and only their argument position tells
   * them apart.
   */
  public final ConstraintLayout rootView;
  public final LinearLayout topLayout;
  public final ImageView firstImage;
  public final ImageView secondImage;
  public final ImageView thirdImage;
  public final LinearLayout buttonLayout;
  public final ConstraintLayout contentLayout;
  public final TextView headerText;
  public final LinearLayout footerLayout;
  public final FrameLayout frameLayout;
  public final ImageView coachTitleImage;
  public final RelativeLayout relativeLayout;
  public final ImageView shadow;
  public final TextView subtitleText;
  public final TextView titleText;

  /**
   * The arguments are positional. firstImage, secondImage and thirdImage are adjacent and share
   * one type, as do several LinearLayouts and TextViews. A reordered call therefore still compiles
   * but wires the wrong views.
   */
  protected MainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ConstraintLayout rootView
    , LinearLayout topLayout
    , ImageView firstImage
    , ImageView secondImage
    , ImageView thirdImage
    , LinearLayout buttonLayout
    , ConstraintLayout contentLayout
    , TextView headerText
    , LinearLayout footerLayout
    , FrameLayout frameLayout
    , ImageView coachTitleImage
    , RelativeLayout relativeLayout
    , ImageView shadow
    , TextView subtitleText
    , TextView titleText
    ) {
    // No observable fields are declared here, so the count passed on comes entirely from the
    // caller.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.buttonLayout = buttonLayout;
    this.contentLayout = contentLayout;
    this.headerText = headerText;
    this.footerLayout = footerLayout;
    this.frameLayout = frameLayout;
    this.coachTitleImage = coachTitleImage;
    this.relativeLayout = relativeLayout;
    this.shadow = shadow;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
