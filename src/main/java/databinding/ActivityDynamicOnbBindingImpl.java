/*
 * Ties the views of layout/activity_dynamic_onb to the fields declared in LayoutBindingBase and
 * keeps one dirty-flag word that records whether a rebind is pending. The public constructor
 * collects four views with mapBindings. The private one casts them, hands them to the base class
 * and calls invalidateAll to schedule a first pass. Because no variables exist, executeBindings
 * only clears the flag.
 */
package databinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_dynamic_onb. The screen fills the views itself; the layout has no expressions.
 */
public class ActivityDynamicOnbBindingImpl extends app.databinding.LayoutBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  /**
   * Starts as -1, with every bit set, so hasPendingBindings reports true even before the
   * constructor's invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = -1;

  public ActivityDynamicOnbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // With no id table, mapBindings finds the root and the three children by the binding tags in
    // the layout; slot 0 is the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityDynamicOnbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The base class fields container, layoutRoot and recyclerView are only set once super
    // returns, so clearing their binding tags has to come after that call.
    this.mboundView0.setTag(null);
    this.container.setTag(null);
    this.layoutRoot.setTag(null);
    this.recyclerView.setTag(null);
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
