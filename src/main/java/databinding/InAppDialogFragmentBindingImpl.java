/*
 * Binds the in-app dialog layout: mapBindings finds the root FrameLayout and eight id-marked
 * views, which the constructor casts and passes up. setViewModel stores the view model, marks bit
 * 0x1 and requests a rebind. executeBindings then reads the view model's current purchase once per
 * pass and copies its title and description into the two TextViews.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

/**
 * Binding of layout/in_app_dialog_fragment: title and subtitle come from the view model's purchase.
 */
public class InAppDialogFragmentBindingImpl extends databinding.InAppDialogFragmentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.button_container, 1);
    sViewsWithIds.put(R.id.card, 2);
    sViewsWithIds.put(R.id.close_button, 3);
    sViewsWithIds.put(R.id.close_layout, 4);
    sViewsWithIds.put(R.id.content_layout, 5);
    sViewsWithIds.put(R.id.progress_layout, 6);
    sViewsWithIds.put(R.id.subtitle, 7);
    sViewsWithIds.put(R.id.title, 8);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;
  /**
   * Bit 0x1 marks the view model and 0x2 a full invalidation. Starting at -1 keeps the binding
   * pending until the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1;

  public InAppDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private InAppDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.cardview.widget.CardView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // BR.viewModel is the same id setViewModel passes to notifyPropertyChanged. Other ids leave
    // the variable unset and return false.
    if (bot.wysa.research.BR.viewModel == variableId) {
      setViewModel((viewmodel.InAppViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable viewmodel.InAppViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Copied into a local so the null check and the call below use one reference even if
    // setViewModel runs meanwhile.
    viewmodel.InAppViewModel viewModel = mViewModel;
    bot.touchkin.model.InAppPurchase purchase = null;
    // With no view model, purchase stays null and the views keep their current text. On a full
    // invalidation (0x2) or a new view model (0x1), the purchase is fetched.
    if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
      purchase = viewModel.getPurchase().getValue();
    }
    // A null purchase, as when getValue returns null, also skips both setText calls. The title and
    // subtitle then stay as the layout or an earlier pass left them.
    if ((dirtyFlags & 0x3L) != 0 && purchase != null) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, purchase.getTitle());
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, purchase.getDescription());
    }
  }
}
