/*
 * Pushes one string into the button row's text view. setTitle stores the string, sets bit 0x1 and
 * asks for a rebind, and invalidateAll sets bit 0x2. executeBindings takes a snapshot of the bits
 * and writes the title when either bit is present.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

/**
 * Binding for a button row whose title variable fills the button text. Its two child views are
 * found by id in slots 1 and 2, and the root sits in slot 0.
 */
public class ButtonItemBinding extends ButtonBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        sViewIds.put(R.id.item_button_background, 1);
        sViewIds.put(R.id.item_button_text, 2);
    }
    private final LinearLayout rootLayout;

    /**
     * Every bit starts set, but the constructor's invalidateAll then replaces the value with
     * exactly 0x2, so the first pass is a full one.
     */
    private long dirtyFlags = -1L;
    public ButtonItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root in slot 0 plus the two children that the id table places in slots
        // 1 and 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewIds));
    }
    private ButtonItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the title id is accepted. Any other id returns false, which tells the caller this
        // binding does not own that variable.
        if (bot.wysa.research.BR.title == variableId) {
            setTitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
        // The bit is set under the lock, so it cannot be lost while executeBindings clears the
        // flags on another thread.
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(bot.wysa.research.BR.title);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing happen in one locked step. A setter that runs after this keeps
            // its bit for the next pass instead of having it wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String title = mTitle;
        // Mask 0x3 covers the title bit and the full bit. After setTitle("Go") the flags are 0x1,
        // so the text is written, and a null title is handed to the adapter as is.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonText, title);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x1 marks a title change and 0x2 a full rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
