/*
 * Binds a GenericPopup to a card-style popup. setPopup stores the popup, sets dirty bit 0x1 and
 * requests a rebind; executeBindings then copies the popup's hint, title and CTA title onto the
 * input field and two text views. The close icon and category list in slots 4 and 5 are mapped by
 * id only and passed to the base class with no bindings. invalidateAll's bit 0x2 and the setter's
 * bit together form mask 0x3.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.GenericPopup;
import bot.wysa.research.R;

public class GenericPopupBinding2 extends GenericPopupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 4);
        sViewsWithIds.put(R.id.rvCategory, 5);
    }
    // views
    @NonNull
    private final CardView cardView;
    private long mDirtyFlags = -1L;

    public GenericPopupBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 55 is accepted; any other id returns false.
        if (55 == variableId) {
            setPopup((GenericPopup) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPopup(@Nullable GenericPopup Popup) {
        this.mPopup = Popup;
        // Takes the lock shared with executeBindings, then notifies listeners with id 55 and
        // schedules the pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags in one locked step, so a setPopup call during the pass is
        // not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bot.touchkin.model.GenericPopup popup = this.mPopup;
        java.lang.String popupHint = null;
        java.lang.String popupTitle = null;
        java.lang.String popupCtaTitle = null;

        // A null popup leaves all three strings null, and they are still written to the views on
        // this pass.
        if ((dirtyFlags & 0x3L) != 0) {
                if (popup != null) {
                    // read popup.title
                    popupTitle = popup.getTitle();
                    // read popup.ctaTitle
                    popupCtaTitle = popup.getCtaTitle();
                    // read popup.hint
                    popupHint = popup.getHint();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The hint is set directly on the EditText; the popup's title goes to subtitleView and
            // its CTA title to titleView.
            this.inputField.setHint(popupHint);
            TextViewBindingAdapter.setText(this.subtitleView, popupTitle);
            TextViewBindingAdapter.setText(this.titleView, popupCtaTitle);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, which lies inside mask 0x3, so the next pass rewrites every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private GenericPopupBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 2 and 3 are the bound views and slot 0 is the card root; each has its tag
        // cleared after mapping.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (EditText) bindings[2]
            );
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.inputField.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
