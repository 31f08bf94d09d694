/*
 * Implements the coach land card binding declared by CoachLandCardBinding. Its static id map finds
 * the button cloud and the upcoming coach badge as slots 1 and 2, and the constructor passes them
 * up as public fields. Each of the three variables, viewModel, index and tagEmpty, has its own
 * dirty bit (0x1, 0x2, 0x4). Its setter sets that bit, notifies property listeners and schedules a
 * rebind, while invalidateAll uses 0x8. executeBindings clears all bits without changing any view.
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
 * Binding of layout/feed_coach_land_card. The screen fills the views itself; the layout has no expressions.
 */
public class FeedCoachLandCardBindingImpl extends databinding.CoachLandCardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The two children are found by view id; the root needs no entry because it is always slot 0.
    sViewsWithIds.put(R.id.button_cloud, 1);
    sViewsWithIds.put(R.id.upcoming_coach_badge, 2);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public FeedCoachLandCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: root, button cloud, badge.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FeedCoachLandCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 is the bit after the three variable bits; with all three variables set and a refresh
      // pending the flags read 0x8 | 0x4 | 0x2 | 0x1 = 0xF.
      mDirtyFlags = 0x8L;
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
    // Dispatches on the BR ids. The value is cast to the setter's type, so a mismatched type
    // throws ClassCastException, and an unknown id returns false.
    boolean variableSet = true;
    if (bot.wysa.research.BR.viewModel == variableId) {
      setViewModel((bot.touchkin.ui.onboarding.OnboardingViewModel) variable);
    }
    else if (bot.wysa.research.BR.index == variableId) {
      setIndex((java.lang.Integer) variable);
    }
    else if (bot.wysa.research.BR.tagEmpty == variableId) {
      setTagEmpty((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable bot.touchkin.ui.onboarding.OnboardingViewModel viewModel) {
    // Written before notification, so a listener calling getViewModel sees the new value.
    this.mViewModel = viewModel;
    synchronized (this) {
      // Each setter ORs in only its own bit, so changes to different variables pile up until the
      // next executeBindings.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.viewModel);
    super.requestRebind();
  }

  @Override
  public void setIndex(@Nullable java.lang.Integer index) {
    this.mIndex = index;
    synchronized (this) {
      // Index uses bit 0x2; a null Integer is stored as is, with no unboxing.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.index);
    super.requestRebind();
  }

  @Override
  public void setTagEmpty(@Nullable java.lang.Boolean tagEmpty) {
    this.mTagEmpty = tagEmpty;
    synchronized (this) {
      // tagEmpty uses bit 0x4; null is kept, not turned into false.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.tagEmpty);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Resets all four bits at once; no view reads the variables here.
      mDirtyFlags = 0;
    }
  }
}
