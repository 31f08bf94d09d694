/*
 * Wires a number-picker screen to its views without binding any data. Every child (two guidelines,
 * three texts, the picker and a loading indicator) is placed by id through viewIds, and the root
 * ConstraintLayout is kept privately. Since no variable drives a view, a pass only clears the
 * dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

import com.wang.avi.AVLoadingIndicatorView;

public class PickerBinding extends NumberPickerBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;

  static {
    // Slots 1 to 7 are all filled by id; slot 0 holds the root.
    viewIds = new SparseIntArray();
    viewIds.put(R.id.glStart, 1);
    viewIds.put(R.id.glEnd, 2);
    viewIds.put(R.id.lnTitle, 3);
    viewIds.put(R.id.lnSubtitle, 4);
    viewIds.put(R.id.lnPicker, 5);
    viewIds.put(R.id.lnNext, 6);
    viewIds.put(R.id.loader, 7);
  }

  private final ConstraintLayout rootLayout;

  private long dirtyFlags = -1L;

  public PickerBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIds));
  }

  private PickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are cast and passed in the order NumberPickerBinding's constructor expects.
    super(bindingComponent, root, 0, (Guideline) bindings[2], (Guideline) bindings[1], (TextView) bindings[6], (NumberPicker) bindings[5], (TextView) bindings[4], (TextView) bindings[3], (AVLoadingIndicatorView) bindings[7]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  /**
   * Accepts every id and ignores the value, so this never returns false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  /**
   * Clearing the flags is the whole pass; after it, hasPendingBindings returns false.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets bit 0x1 and schedules a pass whose only effect is to clear it again.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Nothing observable is tracked, so field callbacks always report no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false ;
  }

}
