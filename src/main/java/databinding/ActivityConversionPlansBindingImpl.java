/*
 * Binds the conversion plans layout: root view 0 includes multi_plan_layout and privacy_terms as
 * nested bindings at slots 3 and 7, and five more views are looked up by id. The plan can be set
 * by id or by setPlan; either way it marks bit 0x1, notifies plan listeners and schedules a pass.
 * Each pass clears the flags and runs both nested bindings, and invalidateAll and
 * hasPendingBindings reach into both as well, so the includes refresh whenever this binding does.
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
 * Binding of layout/activity_conversion_plans. The screen fills the views itself; the layout has no expressions.
 */
public class ActivityConversionPlansBindingImpl extends databinding.ActivityConversionPlansBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // Slots 3 and 7 are absent from the id table below because these include entries fill them.
    sIncludes.setIncludes(0,
        new String[] {"multi_plan_layout", "privacy_terms"},
        new int[] {3, 7},
        new int[] {R.layout.multi_plan_layout, R.layout.privacy_terms});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cards_recycler, 1);
    sViewsWithIds.put(R.id.close_button, 2);
    sViewsWithIds.put(R.id.right_close_button, 4);
    sViewsWithIds.put(R.id.scratch_animation, 5);
    sViewsWithIds.put(R.id.single_pack_content, 6);
  }

  /**
   * Bits: 0x1 plan changed, 0x2 full rebind; -1 until the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1;

  public ActivityConversionPlansBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityConversionPlansBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is the root itself, passed as rootLayout; it was found by its binding tag, which
    // the constructor clears.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (databinding.MultiPlanLayoutBinding) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (com.airbnb.lottie.LottieAnimationView) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (app.databinding.PrivacyTermsBinding) bindings[7]
        );
    // Registers both includes as children so settings such as the lifecycle owner reach them.
    setContainedBinding(this.multiPlanLayout);
    setContainedBinding(this.subscriptionTerms);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    multiPlanLayout.invalidateAll();
    subscriptionTerms.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (multiPlanLayout.hasPendingBindings()) {
      return true;
    }
    if (subscriptionTerms.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only BR.plan is accepted; the cast throws ClassCastException if a non-null value is not a
    // PlanDetailsModel.
    if (bot.wysa.research.BR.plan == variableId) {
      setPlan((bot.touchkin.model.PlanDetailsModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPlan(@Nullable bot.touchkin.model.PlanDetailsModel plan) {
    this.mPlan = plan;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells property-change listeners on this binding about the new plan before the rebind runs.
    notifyPropertyChanged(bot.wysa.research.BR.plan);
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
    executeBindingsOn(multiPlanLayout);
    executeBindingsOn(subscriptionTerms);
  }
}
