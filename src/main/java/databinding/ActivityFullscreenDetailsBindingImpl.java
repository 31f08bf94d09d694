/*
 * Binds layout/activity_fullscreen_details to FullscreenDetailsBinding, finding its scroll view
 * and two text views by id and holding a date string and a text string. setVariable routes an id
 * to setDate or setText. Each of these stores the string, sets its own dirty bit, announces the
 * property change and asks for a rebind. executeBindings then resets every flag without touching
 * the views, so this class never writes the stored strings into the views.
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
 * Binding of layout/activity_fullscreen_details. The screen fills the views itself; the layout has no expressions.
 */
public class ActivityFullscreenDetailsBindingImpl extends databinding.FullscreenDetailsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each layout id maps to the slot it fills in the bindings array: gradient_view to 1 (the
    // ScrollView), primary_text to 2 and secondary_text to 3.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.gradient_view, 1);
    sViewsWithIds.put(R.id.primary_text, 2);
    sViewsWithIds.put(R.id.secondary_text, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public ActivityFullscreenDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityFullscreenDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ScrollView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 lies above the date bit 0x1 and the text bit 0x2, so it marks a full rebind without
      // claiming that either variable changed.
      mDirtyFlags = 0x4L;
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
    // Returns true only when the id matches one of the two variables; a non-String value for
    // either one throws ClassCastException at the cast.
    if (bot.wysa.research.BR.date == variableId) {
      setDate((java.lang.String) variable);
    }
    else if (bot.wysa.research.BR.text == variableId) {
      setText((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDate(@Nullable java.lang.String date) {
    this.mDate = date;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.date);
    super.requestRebind();
  }

  @Override
  public void setText(@Nullable java.lang.String text) {
    this.mText = text;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.text);
    super.requestRebind();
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
