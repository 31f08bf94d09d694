/*
 * Binds a chat image item's layout: mapBindings finds the root FrameLayout and eight id-marked
 * views, and the constructor casts them and passes them up in the order the superclass expects.
 * setImageUrl, reached directly or through setVariable with id 31, stores the URL, marks bit 0x1,
 * notifies and requests a rebind. executeBindings takes and clears the dirty bits without writing
 * to any view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.wysa.research.R;

/**
 * An image the coach sent in chat.
 */
public class ItemCoachImageBindingImpl extends app.databinding.ImageItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers follow the ids listed here, not the superclass argument order. Slot 3,
        // delete_button, is passed first as a TextView, and slot 8, deleted_label, is passed
        // second as a FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.scaled_image_view, 2);
        sViewsWithIds.put(R.id.delete_button, 3);
        sViewsWithIds.put(R.id.selection_overlay, 4);
        sViewsWithIds.put(R.id.star_icon, 5);
        sViewsWithIds.put(R.id.time_text, 6);
        sViewsWithIds.put(R.id.status_icon, 7);
        sViewsWithIds.put(R.id.deleted_label, 8);
    }

    private final FrameLayout mboundView0;

    /**
     * Bit 0x1 marks the image URL and 0x2 a full invalidation. Starting at -1 keeps the binding
     * pending until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemCoachImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemCoachImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is picked by slot index. Reordering the id list above without changing
        // these indexes would hand views to the wrong parameters or fail the casts.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (FrameLayout) bindings[8]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (View) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[7]
                , (TextView) bindings[6]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        boolean variableSet = true;
        // 31 is the id setImageUrl passes to notifyPropertyChanged. Any other id is rejected with
        // false.
        if (31 == variableId) {
            setImageUrl((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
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
    }
}
