/*
 * Binds the header of a premium tool screen: the constructor gives the description and title texts
 * and the root container to the superclass, and setPlanDetails stores a plan model, sets a dirty
 * bit and asks for a rebind. executeBindings takes and clears the bits without touching any view,
 * so the texts keep what the layout set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.PlanDetailsModel;
import bot.wysa.research.R;

/**
 * Header of the premium tool screen: title and description of the plan.
 */
public class ToolPremiumHeaderBindingImpl extends app.databinding.PlanDetailsBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the description and slot 2 the title; the root in slot 0 reaches the
        // superclass as container, so no private root field is kept.
        sViewsWithIds.put(R.id.card_description, 1);
        sViewsWithIds.put(R.id.card_title, 2);
    }

    private long mDirtyFlags = -1L;

    public ToolPremiumHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ToolPremiumHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[0]);
        // Clears the root's plain tag through the container field, which the superclass
        // constructor has already assigned.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate bit, one above the 0x1 used by setPlanDetails.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 18 is accepted, cast to the plan model; anything else returns false.
        if (18 == variableId) {
            setPlanDetails((PlanDetailsModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlanDetails(PlanDetailsModel planDetails) {
        this.planDetails = planDetails;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
