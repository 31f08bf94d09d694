/*
 * Binds checklist_item by mapping it into five slots. Slot 0 holds the root LinearLayout. Slots 1
 * to 4 hold a CheckBox, a LinearLayout, an ImageView and a TextView, which are passed to the
 * parent as checkBox, itemLayout, iconView and labelText. With no id table, mapBindings places
 * those four views by their layout tags rather than by id. No variables exist, so the dirty mask
 * is a single bit.
 */
package databinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/checklist_item. The screen fills the views itself; the layout has no expressions.
 */
public class ChecklistItemBindingImpl extends app.databinding.CheckBoxItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Null, so every slot is filled from view tags rather than ids.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public ChecklistItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root and the four tagged child views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ChecklistItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts fix the order: slot 1 must be the CheckBox, 2 the LinearLayout, 3 the ImageView
    // and 4 the TextView, or construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.CheckBox) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Each tag was needed only so mapBindings could place the view in its slot, so it is cleared
    // once the view is stored.
    this.checkBox.setTag(null);
    this.itemLayout.setTag(null);
    this.iconView.setTag(null);
    this.labelText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
    // No variables exist, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
