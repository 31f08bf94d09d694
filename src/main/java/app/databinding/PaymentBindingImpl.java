/*
 * Binds three strings to a payment layout through the LabelledTextBinding base. The first string
 * is shown as plain text in the title view. The second is parsed as HTML into the subtitle view,
 * and the third is parsed as HTML into the label view. setVariable maps three ids onto the
 * setters, and each setter stores its value, sets its own dirty bit and requests a rebind.
 * executeBindings snapshots and clears the bits and refreshes only the views whose string changed.
 * Bit 0x8 from invalidateAll refreshes all three.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class PaymentBindingImpl extends LabelledTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 4 and 5 come by id, and slots 1 to 3 are found by tag. Slot 0 is the root layout.
        sViewsWithIds.put(R.id.make_payment, 4);
        sViewsWithIds.put(R.id.container, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView subtitleView;
    @NonNull
    private final android.widget.TextView titleView;

    public PaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six covers slots 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slot 5 as the container, slot 4 as the payment row and slot 1 as the
        // label text. Slots 2 and 3 are kept here as the title and subtitle.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[3];
        this.subtitleView.setTag(null);
        // The label view is a base field set by the super call above, so its tag is cleared
        // through that field.
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is included in all three masks, 0x9, 0xc and 0xa, so the first pass sets every
            // text.
            mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 70 maps to the third text, 12 to the first and 67 to the second; any other id returns
        // false. A non-String value makes the cast throw.
        if (70 == variableId) {
            setThirdText((java.lang.String) variable);
        }
        else if (12 == variableId) {
            setFirstText((java.lang.String) variable);
        }
        else if (67 == variableId) {
            setSecondText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstText(@Nullable java.lang.String FirstText) {
        this.firstText = FirstText;
        synchronized(this) {
            // The first text uses bit 0x2, while the third uses 0x1. The bit order does not follow
            // the names.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setSecondText(@Nullable java.lang.String SecondText) {
        this.secondText = SecondText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }
    @Override
    public void setThirdText(@Nullable java.lang.String ThirdText) {
        this.thirdText = ThirdText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setter that runs during this pass leaves its bit
            // for the next rebind.
            mDirtyFlags = 0;
        }
        java.lang.String thirdText = this.thirdText;
        java.lang.String firstText = this.firstText;
        java.lang.String secondText = this.secondText;
        android.text.Spanned thirdTextTextViewAndroidTextHtmlFromHtmlThirdText = null;
        android.text.Spanned secondTextTextViewAndroidTextHtmlFromHtmlSecondText = null;

        // 0x9 is thirdText 0x1 plus all 0x8. Example: setThirdText alone gives 0x1, so only this
        // parse and the label view update run.
        if ((dirtyFlags & 0x9L) != 0) {

                // read android.text.Html.fromHtml(thirdText)
                thirdTextTextViewAndroidTextHtmlFromHtmlThirdText = android.text.Html.fromHtml(thirdText);
        }
        // 0xc is secondText 0x4 plus all 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

                // read android.text.Html.fromHtml(secondText)
                secondTextTextViewAndroidTextHtmlFromHtmlSecondText = android.text.Html.fromHtml(secondText);
        }
        // 0xa is firstText 0x2 plus all 0x8. The first text is passed as it is, without HTML
        // parsing.
        if ((dirtyFlags & 0xaL) != 0) {

            app.databinding.text.TextBindingAdapter.setText(this.titleView, firstText);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Shows the parsed second text, not the raw string.
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, secondTextTextViewAndroidTextHtmlFromHtmlSecondText);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Shows the parsed third text in the label view.
            app.databinding.text.TextBindingAdapter.setText(this.labelView, thirdTextTextViewAndroidTextHtmlFromHtmlThirdText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): thirdText
        flag 1 (0x2L): firstText
        flag 2 (0x4L): secondText
        flag 3 (0x8L): null
    flag mapping end*/
}
