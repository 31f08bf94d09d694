package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;

import inapp.wysa.InAppModel;

/**
 * Base for the in-app dialog. The model and star count arrive through the abstract setters;
 * autoResponse has no setter in this class. include holds the binding of an included layout.
 */
public abstract class InAppDialogBinding extends ViewDataBinding {

  protected InAppModel inAppModel;
  public final StarsBinding include;
  public final ImageView iconImage;
  public final FrameLayout leftFrame;
  protected Integer inAppStarCount;
  public final AVLoadingIndicatorView loader;
  public final LottieAnimationView lottieViewInapp;
  public final ImageView maskImage;
  public final CardView popup;
  public final FrameLayout rightFrame;
  public final View view;
  public final View view2;
  public final RelativeLayout inApp;
  protected Boolean autoResponse;
  public final TextView selection1;
  public final TextView selection2;
  public final TextView selection3;
  public final TextView selection4;
  public final TextView selection5;
  public final TextView title;
  public final RadioGroup radioGroup;

  /**
   * Parameter order differs from field order: lottieViewInapp comes first and title sixth. The
   * five selection TextViews and the two plain Views share types, so a swapped argument compiles
   * silently.
   */
  protected InAppDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
    , LottieAnimationView lottieViewInapp
    , CardView popup
    , View view
    , View view2, ImageView iconImage
    , TextView title
    , AVLoadingIndicatorView loader
    , ImageView maskImage
    , RelativeLayout inApp
    , RadioGroup radioGroup
    , FrameLayout leftFrame
    , FrameLayout rightFrame
    , StarsBinding include
    , TextView selection1
    , TextView selection2
    , TextView selection3
    , TextView selection4
    , TextView selection5
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
    this.iconImage = iconImage;
    this.leftFrame = leftFrame;
    this.loader = loader;
    this.lottieViewInapp = lottieViewInapp;
    this.maskImage = maskImage;
    this.popup = popup;
    this.rightFrame = rightFrame;
    this.view = view;
    this.view2 = view2;
    this.inApp = inApp;
    this.selection1 = selection1;
    this.selection2 = selection2;
    this.selection3 = selection3;
    this.selection4 = selection4;
    this.selection5 = selection5;
    this.title = title;
    this.radioGroup = radioGroup;
  }

  public abstract void setInAppModel(InAppModel inAppModel) ;

  public abstract void setInAppStarCount(Integer inAppStarCount) ;
}
