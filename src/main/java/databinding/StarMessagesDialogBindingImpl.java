/*
 * Binds a dialog for a starred message: six id-mapped views go to the superclass, and the setters
 * for the message, the starred flag and the handler each store a value, set their own dirty bit
 * and request a rebind. executeBindings then puts the message on four views as their tag and wires
 * them to the handler's onOptionClick, so the handler can read the tapped message from the view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.DataItem;
import bot.touchkin.ui.coach.StarredMessageDialog;
import bot.wysa.research.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Dialog listing a starred message.
 */
public class StarMessagesDialogBindingImpl extends app.databinding.StarredMessageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id maps to its slot in the array mapBindings returns; slots 1 to 6 reach the
        // superclass in that order and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancel, 1);
        sViewsWithIds.put(R.id.text, 2);
        sViewsWithIds.put(R.id.loader, 3);
        sViewsWithIds.put(R.id.view, 4);
        sViewsWithIds.put(R.id.save_helpful, 5);
        sViewsWithIds.put(R.id.text1, 6);
    }

    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public StarMessagesDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private StarMessagesDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (TextView) bindings[2]
                , (AVLoadingIndicatorView) bindings[3]
                , (FrameLayout) bindings[4]
                , (AppCompatImageView) bindings[5]
                , (TextView) bindings[6]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 sits above the setter bits 0x1, 0x2 and 0x4, so a full invalidate is kept apart
            // from a single variable change.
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
        // Routes a value by id to its setter and returns false for any other id; a null value for
        // id 60 fails when the Boolean is unboxed for setStarred.
        if (7 == variableId) {
            setDataItem((DataItem) variable);
        } else if (60 == variableId) {
            setStarred((Boolean) variable);
        } else if (79 == variableId) {
            setHandler((StarredMessageDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDataItem(DataItem dataItem) {
        this.dataItem = dataItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setStarred(boolean starred) {
        this.starred = starred;
        synchronized (this) {
            // Bit 0x2 is left out of the 0xd mask in executeBindings, so changing only starred
            // updates the field but reruns no view work.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    public void setHandler(StarredMessageDialog handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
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
        DataItem item = this.dataItem;
        StarredMessageDialog handler = this.handler;
        // 0x1 dataItem, 0x4 handler, 0x8 invalidateAll: each option carries the message as its tag
        // and reports its tap to the handler.
        if ((dirtyFlags & 0xdL) != 0) {
            // A null handler gives a null listener, so the loop removes earlier click listeners
            // while still setting the tags.
            View.OnClickListener click = handler == null ? null : handler::onOptionClick;
            // Only these four views get tag and listener; the loader and frame in slots 3 and 4
            // are skipped. Example: setHandler alone leaves flags 0x4, and 0x4 & 0xd is nonzero,
            // so this loop runs.
            for (View option : new View[] {this.cancel, this.text, this.saveHelpful, this.text1}) {
                option.setTag(item);
                option.setOnClickListener(click);
            }
        }
    }
}
