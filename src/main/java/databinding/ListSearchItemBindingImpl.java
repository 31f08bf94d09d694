/*
 * A row rebinds when setVariable with id 11 or setCountryCode stores a CountryCode and sets dirty
 * bit 0x1, or when invalidateAll sets 0x2; executeBindings swaps the flags out under the lock and,
 * if either bit was set, passes the code's name to TextBindingAdapter for the label.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.research.R;

/**
 * Binds a list search row: the name of countryCode into the label; the tick is only looked up.
 */
public class ListSearchItemBindingImpl extends ListSearchItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the tick has an id; the label at index 1 is a bound view that mapBindings finds
        // through its binding tag, and with the root that makes 3.
        sViewsWithIds.put(R.id.check_icon, 2);
    }

    private final LinearLayout mboundView0;

    private final TextView mboundView1;

    private long mDirtyFlags = -1L;

    public ListSearchItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ListSearchItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment replaces any pending 0x1, but both bits lead to the same full rebind.
            mDirtyFlags = 0x2L;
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
        // 11 is the same id setCountryCode passes to notifyPropertyChanged; a value of another
        // type for it fails the cast with ClassCastException.
        if (11 == variableId) {
            setCountryCode((EmergencyContactModel.CountryCode) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setCountryCode(EmergencyContactModel.CountryCode countryCode) {
        this.countryCode = countryCode;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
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
        String countryCodeName = null;
        EmergencyContactModel.CountryCode countryCode = this.countryCode;
        // Example: a new code set after construction gives 0x3, so its name is written once; a
        // null code writes a null name, and a pass with flags 0 leaves the label alone.
        if ((dirtyFlags & 0x3L) != 0) {
            if (countryCode != null) {
                countryCodeName = countryCode.getName();
            }
            TextBindingAdapter.setText(this.mboundView1, countryCodeName);
        }
    }
}
