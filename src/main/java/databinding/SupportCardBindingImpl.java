/*
 * Binds a support card showing an image with a caption: two id-mapped views go to the superclass,
 * setTitle and setSubtitle store strings and raise their own dirty bits, and executeBindings
 * writes the title into the caption view.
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
 * Support card: an image with a caption.
 */
public class SupportCardBindingImpl extends app.databinding.TextImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 1 is the image view and slot 2 the caption text, matching the order the constructor
        // passes them; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.caption_text, 2);
    }

    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public SupportCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SupportCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks only the invalidate bit 0x4, which executeBindings also takes as a reason to
            // rewrite the caption.
            mDirtyFlags = 0x4L;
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
        // Id 69 goes to setTitle and 70 to setSubtitle; any other id returns false and changes
        // nothing.
        if (69 == variableId) {
            setTitle((String) variable);
        } else if (70 == variableId) {
            setSubtitle((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(String title) {
        this.titleValue = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitleValue = subtitle;
        synchronized (this) {
            // Sets bit 0x2, which executeBindings never tests, so a subtitle alone reaches no
            // view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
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
        // Example: setTitle leaves flags 0x1, the first test passes and the caption gets
        // titleValue; after setSubtitle alone the flags are 0x2 and neither test passes, so the
        // caption keeps its text.
        if ((dirtyFlags & 0x1L) != 0 || (dirtyFlags & 0x4L) != 0) {
            this.captionText.setText(titleValue);
        }
    }
}
