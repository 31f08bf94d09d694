/*
 * Binds the stress shield row of the feed to its parent class. A static id map places five child
 * views, a title, a divider, two RecyclerViews and a placeholder, in slots 1 to 5 of the
 * mapBindings array. The constructor passes them up and clears only the root tag. With no
 * variables, the single dirty bit 0x1 marks the first rebind, and executeBindings just clears it.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import bot.wysa.research.R;

/**
 * Stress shield row of the feed; no variables.
 */
public class FeedStressShieldBindingImpl extends app.databinding.FeedStressShieldBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Keys are view ids and values are array slots; the root is slot 0 and is not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.divider_view, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.placeholder, 4);
        sViewsWithIds.put(R.id.shield_list, 5);
    }

    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FeedStressShieldBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FeedStressShieldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the layout: a TextView, plain Views for the divider and
        // placeholder, and two RecyclerViews, or inflation throws ClassCastException.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (View) bindings[2]
                , (RecyclerView) bindings[3]
                , (View) bindings[4]
                , (RecyclerView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The children were matched by id through sViewsWithIds, so only the root's tag is
        // cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single refresh bit, since the row takes no variables.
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
        // No variables exist, so every id is rejected.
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
            // The snapshot is taken and the flags reset together under the lock, so a later
            // invalidateAll sets the bit again instead of being lost.
            mDirtyFlags = 0;
        }
    }
}
