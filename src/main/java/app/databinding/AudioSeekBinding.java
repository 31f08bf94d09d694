/*
 * Binds an audio seek screen layout that has no variables and no expressions. The constructor
 * casts the inflated views into the fields of BaseAudioPlayerBinding, and the rebind cycle only
 * sets and clears a single dirty bit. Because executeBindings writes nothing, every change to the
 * seek bar, time labels, title and buttons has to go through those fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class AudioSeekBinding extends BaseAudioPlayerBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each layout id to its slot in the bindings array; slot 0 is reserved for the root view,
     * so the ids take slots 1 through 15.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(bot.wysa.research.R.id.lottie_background, 1);
        sViewsWithIds.put(bot.wysa.research.R.id.linearLayout2, 2);
        sViewsWithIds.put(bot.wysa.research.R.id.description_text, 3);
        sViewsWithIds.put(bot.wysa.research.R.id.relativeLayout, 4);
        sViewsWithIds.put(bot.wysa.research.R.id.loader, 5);
        sViewsWithIds.put(bot.wysa.research.R.id.playPause, 6);
        sViewsWithIds.put(bot.wysa.research.R.id.guidelineRight, 7);
        sViewsWithIds.put(bot.wysa.research.R.id.close_button, 8);
        sViewsWithIds.put(bot.wysa.research.R.id.share_btn, 9);
        sViewsWithIds.put(bot.wysa.research.R.id.title, 10);
        sViewsWithIds.put(bot.wysa.research.R.id.seek_bar_container, 11);
        sViewsWithIds.put(bot.wysa.research.R.id.seek_bar, 12);
        sViewsWithIds.put(bot.wysa.research.R.id.duration_container, 13);
        sViewsWithIds.put(bot.wysa.research.R.id.current_audio_time, 14);
        sViewsWithIds.put(bot.wysa.research.R.id.total_audio_time, 15);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll call narrows it to the single bit
     * 0x1.
     */
    private long mDirtyFlags = -1L;
    public AudioSeekBinding(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots hold the root plus the fifteen views mapped by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AudioSeekBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its view type and passed in the base constructor's parameter order,
        // not slot order; bindings[0], the root ConstraintLayout, becomes rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings reports true until
        // that pass runs.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Reports every variable id as set without storing anything, because the layout
            // declares no variables.
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding pass; no view is touched.
            mDirtyFlags = 0;
        }
    }
}
