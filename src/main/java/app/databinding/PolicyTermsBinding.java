/*
 * Binds a policy and terms section made of a root layout, a container, policy, terms and
 * subscription text, expand and collapse icons, a toggle layout and two labels; ten of these
 * children are located by id. The view array is cast slot by slot and passed to the base class.
 * After that, only the view in termsLink has its tag cleared, and the binding registers itself on
 * the root. No variables are bound, so rebinding does nothing beyond clearing its single dirty
 * bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class PolicyTermsBinding extends PrivacyTermsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.policy_terms_container, 1);
    sViewsWithIds.put(R.id.policy_text, 2);
    sViewsWithIds.put(R.id.terms_text, 3);
    sViewsWithIds.put(R.id.subscription_terms, 4);
    sViewsWithIds.put(R.id.condition, 5);
    sViewsWithIds.put(R.id.expand_icon, 6);
    sViewsWithIds.put(R.id.collapse_icon, 7);
    sViewsWithIds.put(R.id.subscription_toggle, 8);
    sViewsWithIds.put(R.id.collapsed_label, 9);
    sViewsWithIds.put(R.id.expanded_label, 10);
  }

  public PolicyTermsBinding(DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 slots: root at 0 plus the id-mapped views at 1–10.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private PolicyTermsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The first argument is slot 5 (the condition text) and the root at slot 0 comes second, so
    // this list follows the base constructor's parameter order, not the id table.
    super(bindingComponent, root, 0
        ,(android.widget.TextView) bindings[5]
        ,(android.widget.LinearLayout) bindings[0]
        ,(android.widget.LinearLayout) bindings[1]
        ,(android.widget.TextView) bindings[2]
        ,(android.widget.TextView) bindings[4]
        ,(android.widget.TextView) bindings[3]
        ,(android.widget.ImageView) bindings[6]
        ,(android.widget.ImageView) bindings[7]
        ,(android.widget.LinearLayout) bindings[8]
        ,(android.widget.TextView) bindings[9]
        ,(android.widget.TextView) bindings[10]
        );
    this.termsLink.setTag(null);

    setRootTag(root);
    // Replaces the initial -1 with the single full-refresh bit and requests a rebind, whose
    // executeBindings clears it.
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
