/*
 * Maps the inflated activity_tool_premium tree into a 16-slot array and passes slots 1 to 15 to
 * the parent constructor as typed view and child-binding handles. Slot 0 is the root FrameLayout,
 * which this class keeps for itself. Slots 7 and 10 are filled by two included layouts, and the
 * other slots come from the id table. Each plan setter stores its value, sets one dirty bit and
 * asks for a rebind. executeBindings then clears the mask and runs the two included bindings.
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
 * Binding of layout/activity_tool_premium. The screen fills the views itself; the layout has no expressions.
 */
public class ActivityToolPremiumBindingImpl extends databinding.ActivityToolPremiumBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Sixteen slots, one for each index from 0 to 15 that the private constructor casts.
    sIncludes = new ViewDataBinding.IncludedLayouts(16);
    // The includes sit under the root at index 0: tool_premium_header fills slot 7 and
    // tool_premium_pager fills slot 10, each as a child binding, which is why 7 and 10 are absent
    // from the id table below.
    sIncludes.setIncludes(0,
        new String[] {"tool_premium_header", "tool_premium_pager"},
        new int[] {7, 10},
        new int[] {R.layout.tool_premium_header, R.layout.tool_premium_pager});
    // Maps each view id to its slot; an index changed here must be matched by the cast at the same
    // index in the private constructor, or the wrong view is cast and a ClassCastException
    // follows.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close_button, 1);
    sViewsWithIds.put(R.id.close_cross, 2);
    sViewsWithIds.put(R.id.content_layout, 3);
    sViewsWithIds.put(R.id.cta_text, 4);
    sViewsWithIds.put(R.id.first_option_button, 5);
    sViewsWithIds.put(R.id.first_option_layout, 6);
    sViewsWithIds.put(R.id.lottie_view, 8);
    sViewsWithIds.put(R.id.primary_outline_button, 9);
    sViewsWithIds.put(R.id.second_option, 11);
    sViewsWithIds.put(R.id.secondary_outline_button, 12);
    sViewsWithIds.put(R.id.single_plan_container, 13);
    sViewsWithIds.put(R.id.skip_cross, 14);
    sViewsWithIds.put(R.id.third_option, 15);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;
  /**
   * Starts with every bit set, so work is pending even before invalidateAll; bits 0x1, 0x2 and 0x4
   * are set by the three plan setters and 0x8 by invalidateAll.
   */
  private long mDirtyFlags = -1;

  public ActivityToolPremiumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated root and fills the 16-element array from sIncludes and
    // sViewsWithIds, then the private constructor casts each slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ActivityToolPremiumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (app.databinding.PlanDetailsBinding2) bindings[7]
        , (com.airbnb.lottie.LottieAnimationView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (app.databinding.FirstPlanObservable) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.LinearLayout) bindings[13]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.LinearLayout) bindings[15]
        );
    // Registers both included bindings as contained in this one, so a rebind they request is
    // routed through this binding instead of being scheduled on its own.
    setContainedBinding(this.imagePlanLayout);
    setContainedBinding(this.reviewPlanLayout);
    // The root has no entry in the id table; mapBindings places it in slot 0, and its tag is
    // cleared once it is stored.
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can later be looked up from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Replaces any per-variable bits with 0x8 alone.
      mDirtyFlags = 0x8L;
    }
    // The children are invalidated too, so the next executeBindings pass rebinds their views as
    // well.
    imagePlanLayout.invalidateAll();
    reviewPlanLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // For example, after setPlanDetails and then setPlanReviews the mask is 0x1 | 0x4 = 0x5, so
      // this returns true until executeBindings resets it to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Even when this mask is clear, work pending in either included binding still counts as
    // pending here.
    if (imagePlanLayout.hasPendingBindings()) {
      return true;
    }
    if (reviewPlanLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Checks the id against the three plan variables in turn; a value of another type fails at the
    // cast with ClassCastException.
    if (bot.wysa.research.BR.planDetails == variableId) {
      setPlanDetails((bot.touchkin.model.BootCampModel.CoachPack) variable);
    }
    else if (bot.wysa.research.BR.planBadge == variableId) {
      setPlanBadge((bot.touchkin.model.BootCampModel.CoachPack) variable);
    }
    else if (bot.wysa.research.BR.planReviews == variableId) {
      setPlanReviews((bot.touchkin.model.BootCampModel.CoachPack) variable);
    }
    else {
      // An unknown id changes nothing and makes the method return false.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPlanDetails(@Nullable bot.touchkin.model.BootCampModel.CoachPack planDetails) {
    // The field is written outside the lock, and only the mask update is synchronized.
    this.mPlanDetails = planDetails;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners of this property before the rebind is scheduled.
    notifyPropertyChanged(bot.wysa.research.BR.planDetails);
    super.requestRebind();
  }

  @Override
  public void setPlanBadge(@Nullable bot.touchkin.model.BootCampModel.CoachPack planBadge) {
    this.mPlanBadge = planBadge;
    synchronized (this) {
      // Sets bit 0x2, so a badge change alone leaves the mask at 0x2.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.planBadge);
    super.requestRebind();
  }

  @Override
  public void setPlanReviews(@Nullable bot.touchkin.model.BootCampModel.CoachPack planReviews) {
    this.mPlanReviews = planReviews;
    synchronized (this) {
      // Sets bit 0x4; combined with the other setters the mask can reach 0x7 before a rebind runs.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.planReviews);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched (the local field count is 0), so no field change ever marks
    // work.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clears the mask first; none of the three plan fields is read here, so the only views
      // updated are those inside the included bindings.
      mDirtyFlags = 0;
    }
    // executeBindingsOn runs each included binding's pending work right away, header binding
    // first.
    executeBindingsOn(imagePlanLayout);
    executeBindingsOn(reviewPlanLayout);
  }
}
