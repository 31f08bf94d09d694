/*
 * Binds a layout whose root LinearLayout holds a header TextView and a ChipCloud, both found by id
 * and handed to the superclass. No variables are bound: setVariable accepts any id, and
 * executeBindings only clears the dirty flag. The constructor clears the root's tag, tags the root
 * and calls invalidateAll to schedule the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.chips.ChipCloud;
import bot.wysa.research.R;

public class ChipCloudBinding2 extends ChipCloudBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The header goes in slot 1 and the chip cloud in slot 2. The root container takes slot 0,
        // which is why mapBindings is asked for 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.chip_cloud, 2);
    }

    private final LinearLayout chipContainer;

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1;

    public ChipCloudBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ChipCloudBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The chip cloud is passed before the header, matching the superclass constructor's
        // parameter order rather than slot order.
        super(bindingComponent, root, 0
              , (ChipCloud) bindings[2]
              , (TextView) bindings[1]
        );
        this.chipContainer = (LinearLayout) bindings[0];
        this.chipContainer.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
