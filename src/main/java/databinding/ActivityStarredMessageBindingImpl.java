/*
 * Binds layout/activity_starred_message onto RecyclerLayoutBinding's thirteen views: a header with
 * close and logo images, four guidelines, a loading indicator, the list, an empty text and a
 * footer. Because no id table is given, mapBindings locates all of them through layout tags. The
 * constructor clears every one of those tags once the base fields are set and schedules one pass.
 * With no variables, that pass only resets the dirty flag.
 */
package databinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/activity_starred_message. The screen fills the views itself; the layout has no expressions.
 */
public class ActivityStarredMessageBindingImpl extends app.databinding.RecyclerLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public ActivityStarredMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fourteen slots: slot 0 is the root LinearLayout and slots 1 to 13 follow the base
    // constructor's parameter order, so reordering either side breaks the casts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private ActivityStarredMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[6]
        , (androidx.constraintlayout.widget.Guideline) bindings[7]
        , (com.wang.avi.AVLoadingIndicatorView) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.ImageView) bindings[13]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Each field read here was assigned by super, so these clears must come after it; a view
    // without its tag would leave a null slot and a NullPointerException here.
    this.closeImage.setTag(null);
    this.logoImage.setTag(null);
    this.headerLayout.setTag(null);
    this.startGuideline.setTag(null);
    this.topGuideline.setTag(null);
    this.endGuideline.setTag(null);
    this.bottomGuideline.setTag(null);
    this.loadingIndicator.setTag(null);
    this.recyclerView.setTag(null);
    this.emptyText.setTag(null);
    this.footerLayout.setTag(null);
    this.footerText.setTag(null);
    this.footerIcon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A single bit marks the pending first pass, since no variables are bound in this class.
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
