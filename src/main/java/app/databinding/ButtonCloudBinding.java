/*
 * Binds a layout whose root LinearLayout holds one view with the id buttonCloud, which is handed
 * to the superclass. No variables are declared, so a rebind only clears the pending flag. The
 * constructor maps the views, tags the root and then calls invalidateAll so that a first pass is
 * scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class ButtonCloudBinding extends LayoutContainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Puts the buttonCloud view in slot 1 of the array that mapBindings fills. Slot 0 is the
        // root container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonCloud, 1);
    }

    private final LinearLayout buttonContainer;

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 0x1, and
     * executeBindings sets it to zero.
     */
    private long mDirtyFlags = -1;

    public ButtonCloudBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 sizes the bindings array: one slot for the root and one for the view mapped
        // by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ButtonCloudBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (LinearLayout) bindings[1]
        );
        this.buttonContainer = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root, so the view does not keep it
        // after binding.
        this.buttonContainer.setTag(null);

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
        // Returns true for every id and ignores the value, because this layout binds nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
