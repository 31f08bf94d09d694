/*
 * Binds a share dialog layout to the ImageTextBinding base: a close image, a share image and five
 * text views. The public constructor collects eight slots. Slot 0 is the root layout, kept here,
 * and slots 1 to 7 come from sViewsWithIds and are passed to the base. There are no variables, so
 * the binding only tracks a single 0x1 bit: invalidateAll sets it, hasPendingBindings tests it and
 * executeBindings clears it. The dialog's texts and images are set elsewhere, not in this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class ShareDialogBindingImpl extends ImageTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.share_btn, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
        sViewsWithIds.put(R.id.one_box, 5);
        sViewsWithIds.put(R.id.two_box, 6);
        sViewsWithIds.put(R.id.three_box, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ShareDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight covers slot 0 plus slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ShareDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order. Slot 1 is the close image, 5, 6 and 7 are
        // the three boxes, 3 is the share image, 4 is the subtitle and 2 is the title.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root layout's tag once it is held in the field.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // Any id is reported as set, and no value is kept.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bit is the pass's only effect.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
