/*
 * Binds layout/activity_scratch_card to ActivityScratchCardBinding by finding nine child views by
 * id. The plan details' promo card supplies the reveal title and subtitle. Each setter stores its
 * value, sets its dirty bit, announces the property and requests a rebind. executeBindings takes
 * and clears the flags under the lock, reads the promo card only when the plan bit or the
 * full-invalidation bit is set, and then writes both texts.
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
 * Binding of layout/activity_scratch_card: the reveal shows the plan's promo card title and subtitle.
 */
public class ActivityScratchCardBindingImpl extends databinding.ActivityScratchCardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Ids fill slots 1 to 9 in the constructor's argument order; slot 0 is the root FrameLayout,
    // so mapBindings gets ten slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.card_container, 1);
    sViewsWithIds.put(R.id.close_left, 2);
    sViewsWithIds.put(R.id.close_right, 3);
    sViewsWithIds.put(R.id.loading_view, 4);
    sViewsWithIds.put(R.id.offer_layout, 5);
    sViewsWithIds.put(R.id.reveal_subtitle, 6);
    sViewsWithIds.put(R.id.reveal_title, 7);
    sViewsWithIds.put(R.id.scratch_card, 8);
    sViewsWithIds.put(R.id.scratch_layout, 9);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;
  /**
   * Bits: 0x1 for plan details, 0x2 for the coach pack, 0x4 for a full invalidation; the value
   * stays -1 until the constructor narrows it.
   */
  private long mDirtyFlags = -1;

  public ActivityScratchCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityScratchCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ProgressBar) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (bot.touchkin.utils.layoututils.scratch.ScratchCardLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 alone passes the 0x5 mask in executeBindings, so the first pass writes both texts even
      // if no plan was ever set, in which case both are null.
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
    // A value of the wrong type for either id throws ClassCastException; unknown ids return false.
    if (bot.wysa.research.BR.planDetails == variableId) {
      setPlanDetails((bot.touchkin.model.PlanDetailsModel) variable);
    }
    else if (bot.wysa.research.BR.coachPack == variableId) {
      setCoachPack((bot.touchkin.model.BootCampModel.CoachPack) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPlanDetails(@Nullable bot.touchkin.model.PlanDetailsModel planDetails) {
    this.mPlanDetails = planDetails;
    synchronized (this) {
      // OR keeps any bits already pending, so setting both variables before a pass gives 0x3 and
      // one pass handles both.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.planDetails);
    super.requestRebind();
  }

  @Override
  public void setCoachPack(@Nullable bot.touchkin.model.BootCampModel.CoachPack coachPack) {
    this.mCoachPack = coachPack;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(bot.wysa.research.BR.coachPack);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copying and then zeroing under the lock means that a setter running while views are being
      // written sets fresh bits and schedules a new pass, instead of being wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    bot.touchkin.model.ScratchCardModel planDetailsPromoCard = null;
    java.lang.String planDetailsPromoCardTitle = null;
    java.lang.String planDetailsPromoCardSubTitle = null;
    bot.touchkin.model.PlanDetailsModel planDetails = mPlanDetails;

    // 0x5 is the plan bit plus the invalidation bit. Example: if only setCoachPack ran, flags are
    // 0x2 and 0x2 & 0x5 = 0, so nothing is read or written; after setPlanDetails, flags are 0x1
    // and the check passes.
    if ((dirtyFlags & 0x5L) != 0) {
      // A null plan, or a plan without a promo card, leaves both strings null, and those nulls are
      // written to the text views.
      if (planDetails != null) {
        planDetailsPromoCard = planDetails.getPromoCard();
      }
      if (planDetailsPromoCard != null) {
        planDetailsPromoCardTitle = planDetailsPromoCard.getTitle();
        planDetailsPromoCardSubTitle = planDetailsPromoCard.getSubTitle();
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.revealTitle, planDetailsPromoCardTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.revealSubtitle, planDetailsPromoCardSubTitle);
    }
  }
}
