/*
 * Binds a bullet row layout that holds a dot image, a checkbox and a text view, and exposes them
 * as fields without writing any data to them. The static id table feeds mapBindings, which fills
 * the view array that the private constructor casts and hands to the base class. There are no
 * variables, so the only state is one dirty bit: invalidateAll sets it once and the first
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BulletItemBinding extends BulletItemBindingBase {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Maps each child id to its slot in the bindings array. Slot 0 is kept for the root, so the
    // three ids use slots 1 to 3 and mapBindings asks for 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(bot.wysa.research.R.id.dot, 1);
    sViewsWithIds.put(bot.wysa.research.R.id.check_box, 2);
    sViewsWithIds.put(bot.wysa.research.R.id.bullet_texts, 3);
  }

  public BulletItemBinding(DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BulletItemBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(android.widget.TextView) bindings[3]
        ,(android.widget.CheckBox) bindings[2]
        ,(android.widget.ImageView) bindings[1]
        ,(android.widget.LinearLayout) bindings[0]
        );
    this.checkBox.setTag(null);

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

  /**
   * Accepts any id and stores nothing, so callers always get true.
   */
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
