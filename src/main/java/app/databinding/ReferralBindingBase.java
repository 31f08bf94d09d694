/*
 * Holds four views of the referral layout and three protected variable fields; only setModel is
 * declared, as an abstract method, so storing the model and updating views from it happen in the
 * concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.ReferralModel;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Referral celebration screen: title and description from a ReferralModel.
 */
public abstract class ReferralBindingBase extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout touchLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * mDescription and mRewardPoints have no setter in this class, so anything that assigns them
   * lives in a subclass.
   */
  protected ReferralModel mModel;

  protected String mDescription;

  protected Integer mRewardPoints;

  protected ReferralBindingBase(Object _bindingComponent, View _root, int _localFieldCount
      , LottieAnimationView animationView
      , LinearLayout touchLayout
      , TextView descriptionText
      , AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.touchLayout = touchLayout;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  /**
   * The parameter is marked nullable, so an implementation must cope with a missing model.
   */
  public abstract void setModel(@Nullable ReferralModel model);
}
