/*
 * Binds the plan details screen, which embeds two included layouts, coach packs and privacy terms,
 * as child bindings. This binding has no view expressions of its own: invalidateAll,
 * hasPendingBindings and executeBindings each forward to both children, so acting on the parent
 * also covers the included layouts. Changes reported by the children arrive in onFieldChange as
 * local fields 0 and 1 and set dirty bits 0x1 and 0x2, while invalidateAll sets 0x8.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.research.R;

public class PlanDetailsBinding4 extends PlanDetailsBinding3 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(13);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The coach packs layout is included inside the view in slot 1 with its binding in slot 4;
        // privacy terms sits inside slot 2 with its binding in slot 3.
        sIncludes.setIncludes(1, new String[] {"activity_coach_packs"}, new int[] {4}, new int[] {R.layout.activity_coach_packs});
        sIncludes.setIncludes(2, new String[] {"privacy_terms"}, new int[] {3}, new int[] {R.layout.privacy_terms});
        sViewsWithIds = new SparseIntArray();
        // The remaining views are found by id and fill slots 5 to 12 of the 13-slot array.
        sViewsWithIds.put(R.id.scrollview, 5);
        sViewsWithIds.put(R.id.single_pack_layout, 6);
        sViewsWithIds.put(R.id.close_action, 7);
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.close_button_single_plan, 9);
        sViewsWithIds.put(R.id.cp_subtitle, 10);
        sViewsWithIds.put(R.id.cp_recycler, 11);
        sViewsWithIds.put(R.id.pricing_cta, 12);
    }

    // views
    @NonNull
    private final LinearLayout container;
    private long mDirtyFlags = -1L;

    public PlanDetailsBinding4(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PlanDetailsBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A fieldCount of 2 reserves the two observed fields, one for each included binding.
        super(bindingComponent, root, 2
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (ConstraintLayout) bindings[1]
            , (RecyclerView) bindings[11]
            , (TextView) bindings[10]
            , (PrivacyTermsBinding) bindings[3]
            , (LinearLayout) bindings[12]
            , (ScrollView) bindings[0]
            , (PackSelectionBaseBinding) bindings[4]
            , (NestedScrollView) bindings[5]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[8]
            );
        this.contentLayout.setTag(null);
        this.container = (LinearLayout) bindings[2];
        this.container.setTag(null);
        // Links each child binding to this one, so rebinds the children request are carried out
        // through this binding.
        setContainedBinding(this.actionBinding);
        this.scrollContainer.setTag(null);
        setContainedBinding(this.planHeader);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces its own flags with 0x8, then invalidates both children so a full
                // refresh also reaches the included layouts.
                mDirtyFlags = 0x8L;
        }
        planHeader.invalidateAll();
        actionBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding or either child still has dirty bits.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (planHeader.hasPendingBindings()) {
            return true;
        }
        if (actionBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 18 is accepted; any other id returns false.
        if (18 == variableId) {
            setPlanDetails((PlanDetailsModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPlanDetails(@Nullable PlanDetailsModel PlanDetails) {
        // Stores the model only; no dirty bit is set and no rebind is requested.
        this.planModel = PlanDetails;
    }

    private boolean onChangeCoachPacks(PackSelectionBaseBinding CoachPacks, int localFieldId) {
        // Property id 0 from the child sets bit 0x1 and returns true so the base class counts it
        // as a change; any other id returns false.
        if (localFieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePrivacyTerms(PrivacyTermsBinding PrivacyTerms, int localFieldId) {
        if (localFieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the coach packs child and field 1 the privacy terms child; any other
        // index reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCoachPacks((PackSelectionBaseBinding) object, fieldId);
            case 1 :
                return onChangePrivacyTerms((PrivacyTermsBinding) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears its own flags, then runs each child's pending bindings so the included views
        // update in the same pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(planHeader);
        ViewDataBinding.executeBindingsOn(actionBinding);
    }

}
