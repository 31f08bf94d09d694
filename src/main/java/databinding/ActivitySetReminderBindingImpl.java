/*
 * Binds layout/activity_set_reminder onto OnboardingScreenBindingBase's seven views: title,
 * subtitle, button container, top layout, body, scroll container and time picker. Since no id
 * table is given, mapBindings finds all of them through layout tags. setScreen stores an
 * onboarding screen model and raises its dirty bit. executeBindings clears all bits without
 * writing anything to the views, and setVariable accepts no ids.
 */
package databinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_set_reminder. The screen fills the views itself; the layout has no expressions.
 */
public class ActivitySetReminderBindingImpl extends app.databinding.OnboardingScreenBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  /**
   * Bits: 0x1 for the screen, 0x2 for a full invalidation.
   */
  private long mDirtyFlags = -1;

  public ActivitySetReminderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root and seven tagged children, in the order the constructor casts them.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivitySetReminderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ScrollView) bindings[6]
        , (android.widget.TimePicker) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // These tag clears use the base class fields that super sets, so they must come after it.
    this.titleView.setTag(null);
    this.subtitleView.setTag(null);
    this.buttonContainer.setTag(null);
    this.topLayout.setTag(null);
    this.bodyView.setTag(null);
    this.scrollContainer.setTag(null);
    this.timePicker.setTag(null);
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
    return false;
  }

  @Override
  public void setScreen(@Nullable bot.touchkin.model.UserModel.OnboardingScreen screen) {
    this.screen = screen;
    synchronized (this) {
      // OR merges with pending bits: after construction the value is 0x2, setScreen makes it 0x3,
      // and the next executeBindings resets it to 0.
      mDirtyFlags |= 0x1L;
    }
    // No property change is announced here; only a rebind is requested.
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
