/*
 * Binds one day of a therapy shield, a label and an icon handed to the superclass. Three setters
 * store the primary text, the secondary text and the enabled flag, each raising its own dirty bit;
 * executeBindings then picks the label text by the flag and mirrors the flag as the icon's
 * selected state.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.wysa.research.R;

/**
 * A day of the therapy shield: label and state icon.
 */
public class TherapyShieldItemBindingImpl extends app.databinding.ToggleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 1 is the label and slot 2 the icon, in the order the constructor passes them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label, 1);
        sViewsWithIds.put(R.id.icon, 2);
    }

    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TherapyShieldItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TherapyShieldItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ImageView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the bit above the three setter bits, and the 0xf mask in executeBindings
            // includes it.
            mDirtyFlags = 0x8L;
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
        // Id 67 sets the secondary text, 69 the primary text and 26 the enabled flag; a null value
        // for 26 fails on unboxing, and other ids return false.
        if (67 == variableId) {
            setSecondaryText((String) variable);
        } else if (69 == variableId) {
            setPrimaryText((String) variable);
        } else if (26 == variableId) {
            setEnabled((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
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
        // Any of the four bits reruns both lines, since the label depends on all three values at
        // once.
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: enabled true with primary "Mon" and secondary "Off" shows "Mon" and selects
            // the icon; setEnabled(false) then raises 0x4 and the label turns to "Off" with the
            // icon unselected.
            this.label.setText(enabled ? primaryText : secondaryText);
            this.icon.setSelected(enabled);
        }
    }
}
