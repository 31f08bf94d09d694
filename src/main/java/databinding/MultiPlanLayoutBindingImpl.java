/*
 * Binds the multi-plan layout, which has no variables of its own; its only dynamic part is the
 * included privacy terms binding, to which invalidation, pending checks and execution are
 * forwarded, so every rebind of this layout also runs the nested one.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.wysa.research.R;

public class MultiPlanLayoutBindingImpl extends MultiPlanLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    // The include sits under the root (index 0) and is stored at binding index 6, which the
    // constructor casts to PrivacyTermsBinding; with five id views this gives 7 entries.
    sIncludes.setIncludes(0,
        new String[] {"privacy_terms"},
        new int[] {6},
        new int[] {R.layout.privacy_terms});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.author_text, 1);
    sViewsWithIds.put(R.id.cross_button, 2);
    sViewsWithIds.put(R.id.description_text, 3);
    sViewsWithIds.put(R.id.header_text, 4);
    sViewsWithIds.put(R.id.right_cross_button, 5);
  }

  /**
   * The int -1 widens to a long with every bit set.
   */
  private long mDirtyFlags = -1;

  public MultiPlanLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private MultiPlanLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not index order, so footerTerms (6) comes
    // before headerText (4).
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (app.databinding.PrivacyTermsBinding) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        );
    // Registers the nested binding as a child of this one before the first invalidateAll reaches
    // it.
    setContainedBinding(this.footerTerms);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    footerTerms.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reports pending work if either this binding or the nested one has some.
    return footerTerms.hasPendingBindings();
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
    executeBindingsOn(footerTerms);
  }
}
