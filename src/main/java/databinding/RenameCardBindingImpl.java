/*
 * Binds a rename card whose layout is a single root CardView with no variables, so binding only
 * tracks one dirty bit set by invalidateAll and cleared by executeBindings. The constructor maps
 * that root, clears its plain tag, links it to this binding and asks for the first rebind.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The rename card of the feed.
 */
public class RenameCardBindingImpl extends RenameCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final CardView mboundView0;

    /**
     * Starts at -1 so every bit counts as pending until invalidateAll sets just 0x1.
     */
    private long mDirtyFlags = -1L;

    public RenameCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A view count of 1 with no include or id tables gives an array with only the root at
        // index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private RenameCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The cast requires the inflated root to be a CardView; any other root type throws
        // ClassCastException here.
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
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
            // With no variables, clearing the flags is all the bind does, and hasPendingBindings
            // turns false.
            mDirtyFlags = 0;
        }
    }
}
