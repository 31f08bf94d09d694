/*
 * Binds the OTP validation screen, which has no variables: mapBindings finds nine id-marked views
 * plus the root, and the constructor passes them to the loading-binding superclass. The root
 * ConstraintLayout, slot 0, goes in as the parent argument instead of being kept in a separate
 * field. invalidateAll sets a single bit that executeBindings only clears, so rebinding never
 * touches a view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.wysa.research.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * OTP validation screen; no variables.
 */
public class FragmentOtpValidationBindingImpl extends app.databinding.LoadingBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 9 follow the order of the superclass constructor's view arguments, except for
        // the root, which sits at slot 0 but is passed eighth.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.ctaButton, 2);
        sViewsWithIds.put(R.id.guideline_bottom, 3);
        sViewsWithIds.put(R.id.item_button_text, 4);
        sViewsWithIds.put(R.id.loader, 5);
        sViewsWithIds.put(R.id.otp_container_row1, 6);
        sViewsWithIds.put(R.id.otpTimer, 7);
        sViewsWithIds.put(R.id.subtitle, 8);
        sViewsWithIds.put(R.id.title, 9);
    }

    /**
     * Starts at all bits, so hasPendingBindings is true before the constructor runs invalidateAll,
     * which leaves only bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentOtpValidationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentOtpValidationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (LinearLayout) bindings[2]
                , (Guideline) bindings[3]
                , (TextView) bindings[4]
                , (AVLoadingIndicatorView) bindings[5]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[7]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[8]
                , (TextView) bindings[9]);
        // parent is the root taken from slot 0, so clearing its tag here does what the other
        // bindings do on their own root field.
        this.parent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return false;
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
