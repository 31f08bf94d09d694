/*
 * Binds a one-label button row. setButton stores an InAppModel.Button and marks it dirty, and the
 * next binding pass copies its title into the label. The root container and the label come from
 * LabelBaseBinding and are filled by the constructor from a two-slot bindings array.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import inapp.wysa.InAppModel;

/**
 * Single-button layout; its one variable is the button whose title fills the label.
 */
public class ItemButtonBinding extends LabelBaseBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The label takes slot 1; slot 0 is the root container.
        sViewsWithIds.put(bot.wysa.research.R.id.item_button_text, 1);
    }

    private long mDirtyFlags = -1L;
    /**
     * setVariable never assigns this; setButton is the only path in this class that does.
     */
    private InAppModel.Button mButton;
    public ItemButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every id without storing anything, so generic variable setting cannot
        // deliver the button.
        boolean variableSet = true;
            return variableSet;
    }


    /**
     * The button whose title the label shows; callers also keep it as the root's tag for clicks.
     */
    public void setButton(InAppModel.Button button) {
        // No property change is notified here: the value is stored, bit 0x2 is raised under the
        // lock and a rebind is scheduled.
        this.mButton = button;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    public InAppModel.Button getButton() {
        return mButton;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the button title is bound, into the label.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InAppModel.Button button = mButton;
        // Mask 0x3 covers both the initial invalidation (0x1) and setButton (0x2); a null button
        // leaves the label's previous text in place.
        if ((dirtyFlags & 0x3L) != 0 && button != null) {
            this.label.setText(button.getTitle());
        }
    }
}
