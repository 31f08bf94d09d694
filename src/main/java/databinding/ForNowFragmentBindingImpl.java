/*
 * Binds the for-now dialog layout: mapBindings finds the root LinearLayout and the image and
 * recycler views by id, and the constructor passes the two views up. setDialog and setModel each
 * store their value, set their own dirty bit, notify under their variable id and request a rebind.
 * executeBindings later reads and clears the bits and installs the model as the recycler's
 * adapter. Only a new model or a full invalidation leads to view work; the dialog is stored but
 * not applied here.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.ForNowAdapter;
import bot.touchkin.ui.onboarding.ForNowDialog;
import bot.wysa.research.R;

/**
 * The for-now dialog: an image over a list.
 */
public class ForNowFragmentBindingImpl extends app.databinding.ForNowDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each id to its slot in the array mapBindings fills. Slot 0 is the root, so the two
        // lookups take 1 and 2, and the size 3 passed below must cover the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.recycler, 2);
    }

    private final LinearLayout mboundView0;

    /**
     * Starts with all bits set so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the full-invalidate bit 0x4.
     */
    private long mDirtyFlags = -1L;

    public ForNowFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ForNowFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        if (45 == variableId) {
            setDialog((ForNowDialog) variable);
        } else if (79 == variableId) {
            setModel((ForNowAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDialog(ForNowDialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public void setModel(ForNowAdapter model) {
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(79);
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
        // 0x6 joins the model bit 0x2 and the full-invalidate bit 0x4. After only setDialog the
        // flags are 0x1, 0x1 & 0x6 is 0, and the recycler is left alone.
        if ((dirtyFlags & 0x6L) != 0) {
            this.recycler.setAdapter(model);
        }
    }
}
