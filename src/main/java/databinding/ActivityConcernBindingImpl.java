/*
 * Binds the concern layout, whose root includes coach_concern_screen as a nested binding (slider)
 * beside a seek bar. Every lifecycle call passes through to the nested binding: invalidateAll
 * invalidates it, hasPendingBindings reports its pending work and executeBindings runs it, so the
 * include stays in step with this binding though the outer layout has no expressions.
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
 * Binding of layout/activity_concern. The screen fills the views itself; the layout has no expressions.
 */
public class ActivityConcernBindingImpl extends app.databinding.SeekBarBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    // Include slot on root view 0: coach_concern_screen lands at index 1 of the bindings array,
    // which the constructor casts to QuesAnsSliderBinding.
    sIncludes.setIncludes(0, new String[] {"coach_concern_screen"}, new int[] {1}, new int[] {R.layout.coach_concern_screen});
    sViewsWithIds = null;
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public ActivityConcernBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityConcernBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (app.databinding.QuesAnsSliderBinding) bindings[1]
        , (androidx.appcompat.widget.AppCompatSeekBar) bindings[2]
        );
    // Ties slider to this binding as its container, so settings such as the lifecycle owner pass
    // down to it.
    setContainedBinding(this.slider);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.seekBar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    slider.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (slider.hasPendingBindings()) {
      return true;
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
    // Runs the include's pending bindings within this pass instead of waiting for its own
    // scheduled rebind.
    executeBindingsOn(slider);
  }
}
