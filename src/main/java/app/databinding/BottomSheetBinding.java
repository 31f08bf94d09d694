/*
 * Wraps an already-inflated bottom-sheet view tree without binding any variables. The public
 * constructor maps its views into a slot array, the private one hands them to the superclass, and
 * invalidateAll() then schedules a first pass. executeBindings() only clears the pending flag, so
 * hasPendingBindings() reports true from construction until that first pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.research.R;

public class BottomSheetBinding extends ListScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each view id maps to a slot index in the array mapBindings builds; slot 0 has no entry
        // here and is the RelativeLayout the private constructor casts.
        sViewsWithIds.put(R.id.nested_recyclerview, 1);
        sViewsWithIds.put(R.id.bsTitle, 2);
        sViewsWithIds.put(R.id.bsDescription, 3);
        sViewsWithIds.put(R.id.bsRecyclerView, 4);
        sViewsWithIds.put(R.id.bs_button_container, 5);
        sViewsWithIds.put(R.id.spaceButton, 6);
    }

    public BottomSheetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count, one more than the highest index, 6, listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for every id and value.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    // dirty flag
    private long dirtyFlags = -1;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with bit 0x1, then calls requestRebind().
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private BottomSheetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange() returning
        // false in every case.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[5]
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[4]
                , (TextView) bindings[2]
                , (NestedScrollView) bindings[1]
                , (TextView) bindings[6]
        );
        this.headerLayout.setTag(null);
        this.setRootTag(root);
        // Called last so that every field is set before invalidateAll() runs.
        invalidateAll();
    }

}
