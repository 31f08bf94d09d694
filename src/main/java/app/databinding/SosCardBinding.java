/*
 * Binds an SOS card layout, a card with a helpline button inside a linear layout, and takes one
 * variable, the dialog. setDialog only stores the dialog, and executeBindings only clears the
 * dirty flag. Setting the dialog therefore changes no view and schedules no rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.SosDialog;
import bot.wysa.research.R;

public class SosCardBinding extends SosCardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the card and slot 2 the helpline button. The root layout is slot 0.
        sViewsWithIds.put(R.id.sos_card, 1);
        sViewsWithIds.put(R.id.helpline_button, 2);
    }

    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public SosCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SosCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (CardView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full invalidation. With no bound expressions, the rebind it requests
            // only resets the flag.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 19 is the only accepted variable, and its value must be a SosDialog.
        if (19 == variableId) {
            setDialog((SosDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDialog(SosDialog Dialog) {
        // Stores the dialog in the inherited field. No dirty bit is set and no rebind is
        // requested.
        this.dialog = Dialog;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
