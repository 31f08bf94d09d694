/*
 * Binds a plan-selection screen that has no data variables of its own and embeds a privacy_terms
 * layout as a nested PrivacyTermsBinding. The nested binding is watched as local field 0, so a
 * change it reports sets dirty bit 0x1 here. hasPendingBindings, invalidateAll and executeBindings
 * each pass through to the nested binding so it stays in step with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.research.R;

public class PackSelectionBinding extends PackSelectionBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The included layout sits inside slot 1, the close container, and its binding is placed
        // in slot 2 of the ten-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, new String[] {"privacy_terms"}, new int[] {2}, new int[] {R.layout.privacy_terms});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.pack_title, 4);
        sViewsWithIds.put(R.id.pack_desc, 5);
        sViewsWithIds.put(R.id.user_name, 6);
        sViewsWithIds.put(R.id.packs_recycler, 7);
        sViewsWithIds.put(R.id.close_button_multiple_plans, 8);
        sViewsWithIds.put(R.id.close_left_multiple_plans, 9);
    }
    // views
    private final ConstraintLayout mRootLayout;
    private final LinearLayout mCloseContainer;

    public PackSelectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PackSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observed slot, which is used for the nested
        // privacy-terms binding.
        super(bindingComponent, root, 1
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (RecyclerView) bindings[7]
            , (PrivacyTermsBinding) bindings[2]
            , (TextView) bindings[6]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mCloseContainer = (LinearLayout) bindings[1];
        this.mCloseContainer.setTag(null);
        // Registers the nested binding as contained, so it is tied to this binding as its parent.
        setContainedBinding(privacyTerms);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The nested binding is asked too, so pending work there counts as pending for this
        // screen.
        if (privacyTerms.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x2L;
        }

        // The nested binding is invalidated before this one requests a rebind, so the coming pass
        // refreshes both.
        privacyTerms.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId , Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _boundObj, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeIncludedLayout((PrivacyTermsBinding) _boundObj, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeIncludedLayout(PrivacyTermsBinding IncludedLayout, int fieldId) {
        // Only field id 0 from the nested binding marks this one dirty, with bit 0x1; any other id
        // returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        this.mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
        // After clearing its own flags, this pass runs the nested binding's pass, since this
        // binding writes no views itself.
        ViewDataBinding.executeBindingsOn(this.privacyTerms);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
