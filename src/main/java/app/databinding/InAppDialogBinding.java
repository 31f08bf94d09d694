/*
 * Declares typed public references to every view of the dialog layout and to the nested
 * StarsBinding, plus three protected variables that a concrete subclass stores and binds through
 * the abstract setters. The constructor forwards the component, the root and the local field count
 * to ViewDataBinding and stores each view reference. It binds nothing itself.
 */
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
 * Base for the in-app feedback dialog (rating_feedback_dialog). The model, the selected option
 * index and the feedback flag arrive through the setters; ratingLayout holds the binding of the
 * included stars layout.
 */
public abstract class InAppDialogBinding extends ViewDataBinding {

  /**
   * These are protected so the subclass setters and its binding pass can use them. Each one is
   * null until its setter runs.
   */
  protected InAppModel mModel;
  protected Integer mSelectedIndex;
  protected Boolean mShowFeedback;
  public final LottieAnimationView animationView;
  public final CardView contentLayout;
  public final View actionsLayout;
  public final View dismissView;
  public final ImageView crossButton;
  public final TextView headerText;
  public final AVLoadingIndicatorView progressView;
  public final ImageView headerImage;
  public final RelativeLayout parentLayout;
  public final RadioGroup radioGroup;
  public final FrameLayout leftFrame;
  public final FrameLayout rightFrame;
  /**
   * This holds a binding object, not a view, and the included layout's own views are reached
   * through it.
   */
  public final StarsBinding ratingLayout;
  public final TextView descriptionText;
  public final TextView submitButton;
  public final TextView promptText;
  public final TextView titleText;
  public final TextView notNowButton;

  /**
   * The five TextViews and the two plain Views share types, so a swapped argument compiles
   * silently.
   */
  protected InAppDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
    , LottieAnimationView animationView
    , CardView contentLayout
    , View actionsLayout
    , View dismissView
    , ImageView crossButton
    , TextView headerText
    , AVLoadingIndicatorView progressView
    , ImageView headerImage
    , RelativeLayout parentLayout
    , RadioGroup radioGroup
    , FrameLayout leftFrame
    , FrameLayout rightFrame
    , StarsBinding ratingLayout
    , TextView descriptionText
    , TextView submitButton
    , TextView promptText
    , TextView titleText
    , TextView notNowButton
    ) {
    // The local field count tells ViewDataBinding how many observable fields the subclass will
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.contentLayout = contentLayout;
    this.actionsLayout = actionsLayout;
    this.dismissView = dismissView;
    this.crossButton = crossButton;
    this.headerText = headerText;
    this.progressView = progressView;
    this.headerImage = headerImage;
    this.parentLayout = parentLayout;
    this.radioGroup = radioGroup;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.ratingLayout = ratingLayout;
    this.descriptionText = descriptionText;
    this.submitButton = submitButton;
    this.promptText = promptText;
    this.titleText = titleText;
    this.notNowButton = notNowButton;
  }

  /**
   * The concrete subclass implements each setter and decides how the value reaches the views.
   */
  public abstract void setModel(InAppModel model);

  public abstract void setSelectedIndex(Integer selectedIndex);

  public abstract void setShowFeedback(Boolean showFeedback);
}
