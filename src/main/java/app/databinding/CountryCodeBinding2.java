/*
 * Shows one country entry: a flag image, a name and a selection image. setCountryCode stores the
 * model, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings takes
 * a snapshot of the flags and clears them. If either bit was set, it reads the image URL and name
 * and pushes them to the flag and name views.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.research.R;

public class CountryCodeBinding2 extends CountryCodeBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the selection image is looked up by id. The flag image and name text take slots 1
        // and 2 without an entry here, and the root layout takes slot 0.
        sViewsWithIds.put(R.id.selected, 3);
    }

    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    public CountryCodeBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CountryCodeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]);
        // Clears the lookup tags on the bound views once mapBindings has placed them in their
        // slots.
        this.flagImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Synchronized so this read sees flag writes made under the same lock by the setter,
        // invalidateAll and executeBindings.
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
        // Id 13 is the only variable this binding accepts, and its value must be an
        // EmergencyContactModel.CountryCode. Any other id returns false.
        if (13 == variableId) {
            setCountryCode((EmergencyContactModel.CountryCode) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCountryCode(EmergencyContactModel.CountryCode CountryCode) {
        this.countryCode = CountryCode;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 13, then schedules the rebind that pushes the new value
        // to the views.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when countryCode is null: no URL and no name, so the flag ends up
        // hidden.
        int countryCodeImageUrlIntEmptyCountryCodeImageUrlVISIBLEGONE = 0;
        String countryCodeImageUrl = null;
        String countryCodeName = null;
        boolean countryCodeImageUrlIsEmpty = false;
        EmergencyContactModel.CountryCode countryCode = this.countryCode;

        // Bit 0x1 (new country code) or bit 0x2 (invalidate all) triggers the work. With neither
        // bit set, the views are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {


            if (countryCode != null) {
                // read countryCode.imageUrl
                countryCodeImageUrl = countryCode.getImageUrl();
                // read countryCode.name
                countryCodeName = countryCode.getName();
            }
            // read countryCode.imageUrl.isEmpty()
            countryCodeImageUrlIsEmpty = TextUtils.isEmpty(countryCodeImageUrl);
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= countryCodeImageUrlIsEmpty ? 0x4L : 0x8L;
            }
            // read countryCodeImageUrl.isEmpty() ? View.GONE:View.VISIBLE
            countryCodeImageUrlIntEmptyCountryCodeImageUrlVISIBLEGONE = countryCodeImageUrlIsEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null or empty URL hides the flag. For example, an empty imageUrl makes isEmpty
            // true and gives View.GONE, while "x" gives View.VISIBLE. loadImage is called with the
            // same URL in both cases.
            this.flagImage.setVisibility(countryCodeImageUrlIntEmptyCountryCodeImageUrlVISIBLEGONE);
            app.databinding.image.ImageBindingAdapter.loadImage(this.flagImage, countryCodeImageUrl);
            app.databinding.text.TextBindingAdapter.setText(this.nameText, countryCodeName);
        }
    }
}
