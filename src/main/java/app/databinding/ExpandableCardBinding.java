/*
 * Binds a card layout whose only other tracked child is an expandable section. The card at slot 0
 * and the section at slot 1 go to the base class. There are no variables or observable fields, so
 * setVariable, onFieldChange and executeBindings do no view work; only the one dirty bit set by
 * invalidateAll is tracked and cleared.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ExpandableCardBinding extends CollapsibleChecklistItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(bot.wysa.research.R.id.expandable_layout, 1);
  }

  public ExpandableCardBinding(DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: the root card at 0 and the expandable_layout id at 1, as the static table maps
    // them.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ExpandableCardBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(bot.touchkin.utils.ExpandableLayout) bindings[1]
        ,(androidx.cardview.widget.CardView) bindings[0]
        );
    this.sectionContainer.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  /**
   * No observed fields are registered, so every callback returns false and never triggers a
   * rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
