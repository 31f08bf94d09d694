/*
 * Binds a fixed audio player layout whose views carry no data expressions. The public constructor
 * walks the inflated tree once with mapBindings, hands the found views to the base class, then
 * marks everything dirty. Because setVariable and onFieldChange react to nothing, the only dirty
 * bit ever set is the one from invalidateAll, and executeBindings simply clears it without
 * touching a view. hasPendingBindings therefore reports true from construction until the first
 * executeBindings pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class AudioPlayerBinding extends BaseAudioPlayerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings fills. Slot 0 is the root, which
        // is found by its tag rather than by id, so 14 slots cover the root plus these 13 ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout2, 1);
        sViewsWithIds.put(R.id.description_text, 2);
        sViewsWithIds.put(R.id.relativeLayout, 3);
        sViewsWithIds.put(R.id.playPause, 4);
        sViewsWithIds.put(R.id.guidelineRight, 5);
        sViewsWithIds.put(R.id.close_button, 6);
        sViewsWithIds.put(R.id.share_btn, 7);
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.seek_bar_container, 9);
        sViewsWithIds.put(R.id.seek_bar, 10);
        sViewsWithIds.put(R.id.duration_container, 11);
        sViewsWithIds.put(R.id.current_audio_time, 12);
        sViewsWithIds.put(R.id.total_audio_time, 13);
    }

    public AudioPlayerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AudioPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the base constructor exactly. The two nulls are passed for
        // base-class view parameters that are not taken from the mapped array.
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (TextView) bindings[12]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[11]
            , (Guideline) bindings[5]
            , (LinearLayout) bindings[1]
            , null
            , null
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[3]
            , (AppCompatSeekBar) bindings[10]
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[13]
            );
        // Clearing the root's tag drops the binding marker it carried in the layout, before
        // setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }


    /**
     * Returns true for any id without storing the value.
     */
    @Override
    public boolean setVariable(int variableId , Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _boundObj, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
