/*
 * Binding base for default_large_card, the large coach card: the root layout, crown, tag,
 * background icon, avatar, red dot, tags container and title. Three @Bindable variables, isCrown,
 * position and a CoachLandingViewModel, are written by abstract setters and read back by the
 * getters here, which return the m-prefixed fields. Each is nullable and stays null until its
 * setter runs.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.coach.CoachLandingViewModel;

/**
 * Views and variables of layout/default_large_card, the large coach card of CoachCardAdapter.
 */
public abstract class CoachCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView crownView;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final ImageView backgroundIconView;

  @NonNull
  public final ImageView coachAvatarView;

  @NonNull
  public final ImageView redDot;

  @NonNull
  public final LinearLayout tagsContainer;

  @NonNull
  public final TextView titleView;

  /**
   * Boxed Boolean: getIsCrown returns null before setIsCrown runs, and unboxing that throws
   * NullPointerException.
   */
  @Bindable
  protected Boolean mIsCrown;

  @Bindable
  protected Integer mPosition;

  @Bindable
  protected CoachLandingViewModel mModel;

  protected CoachCardBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ConstraintLayout rootLayout
      , ImageView crownView
      , TextView tagView
      , ImageView backgroundIconView
      , ImageView coachAvatarView
      , ImageView redDot
      , LinearLayout tagsContainer
      , TextView titleView) {
    // The eight views arrive in field order. crownView, backgroundIconView, coachAvatarView and
    // redDot are all ImageViews, so swapping any two would still compile.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.crownView = crownView;
    this.tagView = tagView;
    this.backgroundIconView = backgroundIconView;
    this.coachAvatarView = coachAvatarView;
    this.redDot = redDot;
    this.tagsContainer = tagsContainer;
    this.titleView = titleView;
  }

  public abstract void setIsCrown(@Nullable Boolean isCrown);

  @Nullable
  public Boolean getIsCrown() {
    return mIsCrown;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  public abstract void setModel(@Nullable CoachLandingViewModel model);

  @Nullable
  public CoachLandingViewModel getModel() {
    return mModel;
  }
}
