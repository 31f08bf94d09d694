/*
 * Holds eleven views of a medicine reminder screen and one bindable onboarding screen model.
 * setScreen is abstract, while getScreen reads mScreen, which stays null until a subclass stores a
 * value. The constructor arguments follow the field order.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import bot.touchkin.model.UserModel;

/**
 * Views and variables of layout/activity_medicine_reminder under the names AskMedicineReminder uses.
 */
public abstract class MedicineReminderBinding extends ViewDataBinding {
  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final LinearLayout firstHalfLayout;

  @NonNull
  public final LinearLayout optionsContainer;

  /**
   * This is a TextView, not a layout, so it takes text and click listeners but cannot hold child
   * views.
   */
  @NonNull
  public final TextView buttonContainer;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final FrameLayout loaderContainer;

  /**
   * The list needs an adapter and a layout manager from the caller, while optionsContainer is a
   * LinearLayout that takes child views added directly.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView coachNameView;

  /**
   * Null until a screen is stored, so getScreen returns null for a binding that was never given
   * one.
   */
  @Bindable
  protected UserModel.OnboardingScreen mScreen;

  protected MedicineReminderBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView descriptionView
      , ImageView imageView
      , TextView subtitleView
      , TextView titleView
      , LinearLayout firstHalfLayout
      , LinearLayout optionsContainer
      , TextView buttonContainer
      , RelativeLayout contentLayout
      , FrameLayout loaderContainer
      , RecyclerView recyclerView
      , TextView coachNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionView = descriptionView;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
    this.firstHalfLayout = firstHalfLayout;
    this.optionsContainer = optionsContainer;
    this.buttonContainer = buttonContainer;
    this.contentLayout = contentLayout;
    this.loaderContainer = loaderContainer;
    this.recyclerView = recyclerView;
    this.coachNameView = coachNameView;
  }

  public abstract void setScreen(@Nullable UserModel.OnboardingScreen screen);

  @Nullable
  public UserModel.OnboardingScreen getScreen() {
    return mScreen;
  }
}
