/*
 * Shows the selected emergency-contact country code's value in a label inside a text-field layout.
 * setCountryCode stores the model, sets dirty bit 0x1 and requests a rebind. executeBindings
 * copies and clears the bits under the lock and, when 0x1 or the invalidation bit 0x2 is set,
 * writes getValue() into the label.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.research.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.databinding.text.TextBindingAdapter;

public class CountryCodeBinding extends EcEditTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 2 to 8 hold views that only need a reference; slots 0 and 1 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guidelineRight, 2);
        sViewsWithIds.put(R.id.titleLayout, 3);
        sViewsWithIds.put(R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.country_code_layout, 5);
        sViewsWithIds.put(R.id.country_drop, 6);
        sViewsWithIds.put(R.id.floatingHint, 7);
        sViewsWithIds.put(R.id.editText, 8);
    }

    /**
     * 0x1 marks a new country code and 0x2 marks full invalidation; the initial all-ones value is
     * replaced with 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    /**
     * The only view that this class writes to.
     */
    private final TextView labelText;


    public CountryCodeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private CountryCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root ConstraintLayout, becomes the inherited container field, and slot 1 is
        // the label.
        super(bindingComponent, root, 0, (LinearLayout) bindings[5], (ImageView) bindings[6], (TextInputEditText) bindings[8], (TextInputLayout) bindings[7], (Guideline) bindings[2], (ConstraintLayout) bindings[0], (LinearLayout) bindings[3], (TextView) bindings[4]);
        this.labelText = (TextView) bindings[1];
        this.labelText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Accepts only id 11; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setCountryCode((EmergencyContactModel.CountryCode) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets the bit under the same lock that executeBindings uses to copy and clear the flags.
     */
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String selectedCountryGetValue = null;
        EmergencyContactModel.CountryCode selectedCountry = this.countryCode;

        // Mask 0x3 covers both a new value and full invalidation. A null country leaves the text
        // as null, and null is passed on to the text adapter.
        if ((dirtyFlags & 0x3L) != 0) {


            if (selectedCountry != null) {
                selectedCountryGetValue = selectedCountry.getValue();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextBindingAdapter.setText(this.labelText, selectedCountryGetValue);
        }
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

    /**
     * Overwrites the flags with 0x2, which mask 0x3 includes, so the next pass rewrites the label.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * No observable fields exist, so nothing is handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
