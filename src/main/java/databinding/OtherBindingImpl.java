/*
 * Binds a chat message row from a DataItem: setItem, or setVariable with id 7, stores the item in
 * the DataItemBinding superclass and sets dirty bit 0x1, invalidateAll sets 0x2, and
 * executeBindings, after swapping the flags out under the lock, writes the item's message and
 * parsed time into two of the seven views found by id. The other views are only handed to the
 * superclass.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.DataItem;
import bot.wysa.research.R;

/**
 * A message from the other side of the chat.
 */
public class OtherBindingImpl extends app.databinding.DataItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.body_layout, 1);
        sViewsWithIds.put(R.id.frame_layout, 2);
        sViewsWithIds.put(R.id.container_layout, 3);
        sViewsWithIds.put(R.id.detail_text, 4);
        sViewsWithIds.put(R.id.footer_layout, 5);
        sViewsWithIds.put(R.id.label_text, 6);
        // Indexes 1 to 7 are cast in this order and passed to super, so changing an entry here
        // means changing the constructor's argument list to match; 0 is the root, hence 8.
        sViewsWithIds.put(R.id.value_text, 7);
    }

    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public OtherBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private OtherBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]);
        this.mboundView0 = (LinearLayout) bindings[0];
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
        // 7 is the id setItem also passes to notifyPropertyChanged; other ids return false.
        if (7 == variableId) {
            setItem((DataItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(DataItem item) {
        // A null item is accepted and later clears both texts.
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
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
        DataItem item = this.item;
        String message = null;
        String time = null;
        // 0x1 item set, 0x2 invalidateAll: the coach's text in the bubble, its time below.
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: an item set before the first pass leaves 0x3; its message and parsed time
            // are read once and written, and the flags return to 0. TextView.setText treats null
            // as empty text, so a null item blanks both views.
            if (item != null) {
                message = item.getMessage();
                time = item.getParsedTime();
            }
            this.labelText.setText(message);
            this.valueText.setText(time);
        }
    }
}
