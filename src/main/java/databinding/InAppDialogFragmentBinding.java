/*
 * Declares the in-app dialog's eight views and its one bindable variable, an InAppViewModel. A
 * subclass maps the views, passes them to the constructor and implements setViewModel.
 * getViewModel only returns mViewModel, which holds whatever the subclass last stored.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import viewmodel.InAppViewModel;

/**
 * Views and variables of layout/in_app_dialog_fragment.
 */
public abstract class InAppDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout progressLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @Bindable
  protected InAppViewModel mViewModel;

  /**
   * View arguments follow the field order. The two TextViews and the three LinearLayouts share
   * types, so swapping them still compiles but binds the wrong view.
   */
  protected InAppDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout buttonContainer
      , CardView card
      , ImageView closeButton
      , LinearLayout closeLayout
      , LinearLayout contentLayout
      , FrameLayout progressLayout
      , TextView subtitle
      , TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.card = card;
    this.closeButton = closeButton;
    this.closeLayout = closeLayout;
    this.contentLayout = contentLayout;
    this.progressLayout = progressLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setViewModel(@Nullable InAppViewModel viewModel);

  @Nullable
  public InAppViewModel getViewModel() {
    return mViewModel;
  }
}
