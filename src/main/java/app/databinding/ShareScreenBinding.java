/*
 * Makes the share screen's twelve views available to the rest of the app without binding any data
 * to them. Eleven children are found through the id table, and the root ConstraintLayout sits in
 * slot 0. setVariable assigns nothing, and executeBindings only clears the dirty flags set by
 * invalidateAll, so the binding stays pending only until the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class ShareScreenBinding extends LoaderLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // These slot numbers must match the indexes the constructor reads. Swapping two entries of
        // different view types would fail the constructor's cast with ClassCastException.
        sViewIds.put(R.id.linearLayout2, 1);
        sViewIds.put(R.id.title, 2);
        sViewIds.put(R.id.horizontalTablayout, 3);
        sViewIds.put(R.id.center_view, 4);
        sViewIds.put(R.id.play_button, 5);
        sViewIds.put(R.id.static_loader, 6);
        sViewIds.put(R.id.irregularShape, 7);
        sViewIds.put(R.id.description_text, 8);
        sViewIds.put(R.id.guidelineRight, 9);
        sViewIds.put(R.id.lottie_background, 10);
        sViewIds.put(R.id.share_btn, 11);
    }

    /**
     * Every bit starts set; the constructor's invalidateAll resets the value to 0x1.
     */
    private long dirtyFlags = -1L;
    public ShareScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: the root in slot 0 and the eleven id-mapped children in slots 1 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewIds));
    }
    private ShareScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (bot.touchkin.utils.layoututils.tablayout.HorizontalPageStrip) bindings[3]
            , (bot.touchkin.utils.IrregularShape) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.constraintRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass. It flips hasPendingBindings from true to false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // 0x1 is the only bit this binding ever sets.
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
