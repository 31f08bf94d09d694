/*
 * Declares the two looked-up views and the three bindable variables of the coach land card layout.
 * A concrete subclass passes the views in through the constructor and implements the abstract
 * setters, which store a value in the protected fields. The getters here read those fields back.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.onboarding.OnboardingViewModel;

/**
 * Views and variables of layout/feed_coach_land_card.
 */
public abstract class CoachLandCardBinding extends ViewDataBinding {
  /**
   * Taken as given by the subclass constructor and never reassigned.
   */
  @NonNull
  public final LinearLayout buttonCloud;

  @NonNull
  public final ImageView upcomingCoachBadge;

  /**
   * Written only by setViewModel in a subclass; getViewModel returns it and may return null.
   */
  @Bindable
  protected OnboardingViewModel mViewModel;

  @Bindable
  protected Integer mIndex;

  @Bindable
  protected Boolean mTagEmpty;

  /**
   * The local field count goes straight to ViewDataBinding; the two views come from the subclass's
   * mapBindings array.
   */
  protected CoachLandCardBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout buttonCloud
      , ImageView upcomingCoachBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCloud = buttonCloud;
    this.upcomingCoachBadge = upcomingCoachBadge;
  }

  /**
   * FeedCoachLandCardBindingImpl stores the value, sets its own dirty bit, notifies property
   * listeners and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable OnboardingViewModel viewModel);

  @Nullable
  public OnboardingViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setIndex(@Nullable Integer index);

  @Nullable
  public Integer getIndex() {
    return mIndex;
  }

  public abstract void setTagEmpty(@Nullable Boolean tagEmpty);

  @Nullable
  public Boolean getTagEmpty() {
    return mTagEmpty;
  }
}
