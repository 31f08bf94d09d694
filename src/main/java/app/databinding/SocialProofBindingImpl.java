/*
 * Binds the social proof layout: the public constructor maps the inflated view tree into an array
 * by id, hands the two views with ids to the base class, then marks everything dirty.
 * setSocialProof, reached directly or through setVariable, stores the value and sets a flag;
 * executeBindings later takes and clears the flags under the lock without writing to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.wysa.research.R;

/**
 * Social proof card of the feed.
 */
public class SocialProofBindingImpl extends SocialProofBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 of the mapped array is the root, and the two ids fill slots 1 and 2, which is why
        // mapBindings is asked for three views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.counter_text, 1);
        sViewsWithIds.put(R.id.seek_bar, 2);
    }

    private final LinearLayout mboundView0;

    /**
     * setSocialProof sets bit 0x1 and invalidateAll sets 0x2; the starting value of -1 marks every
     * bit until invalidateAll replaces it in the constructor.
     */
    private long mDirtyFlags = -1L;

    public SocialProofBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SocialProofBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (SeekBar) bindings[2]);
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
        // Any other id returns false, telling the caller this binding has no such variable.
        if (63 == variableId) {
            setSocialProof((Object) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSocialProof(Object socialProof) {
        this.mSocialProof = socialProof;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(63);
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
            // Reading and clearing in one synchronized block means a flag set by another thread
            // between the two steps cannot be lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
