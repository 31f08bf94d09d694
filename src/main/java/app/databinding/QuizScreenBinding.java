/*
 * Wires a quiz screen's 23 views into the fields of QuizBindingBase without binding any data.
 * mapBindings fills an array indexed 0 to 22, and the private constructor casts each slot and
 * passes it on in base-class order. It then invalidates so that one pass runs. That pass only
 * clears mDirtyFlags, which is all that hasPendingBindings reports on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class QuizScreenBinding extends QuizBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Every slot from 1 to 22 is found by view id; slot 0 is the only one located by its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.defaultBack, 1);
        sViewsWithIds.put(R.id.progress_text, 2);
        sViewsWithIds.put(R.id.seek_bar, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.quiz_subtitle, 5);
        sViewsWithIds.put(R.id.quiz_title, 6);
        sViewsWithIds.put(R.id.txtNote, 7);
        sViewsWithIds.put(R.id.scrollOptions, 8);
        sViewsWithIds.put(R.id.option_button_container, 9);
        sViewsWithIds.put(R.id.lytSlider, 10);
        sViewsWithIds.put(R.id.lytScaleIndication, 11);
        sViewsWithIds.put(R.id.seekbarOptions, 12);
        sViewsWithIds.put(R.id.txtProgress, 13);
        sViewsWithIds.put(R.id.toolbar_shadow_top, 14);
        sViewsWithIds.put(R.id.done_button, 15);
        sViewsWithIds.put(R.id.move_back, 16);
        sViewsWithIds.put(R.id.back_img, 17);
        sViewsWithIds.put(R.id.back_btn, 18);
        sViewsWithIds.put(R.id.tv_copyright, 19);
        sViewsWithIds.put(R.id.move_front, 20);
        sViewsWithIds.put(R.id.next_btn, 21);
        sViewsWithIds.put(R.id.front_img, 22);
    }

    /**
     * Starts at -1, with every bit set. invalidateAll in the constructor replaces this with 0x1,
     * and the first executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    public QuizScreenBinding(DataBindingComponent bindingComponent, View root) {
        // 23 is the array length, one more than the highest slot 22 mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's bits count, because sIncludes is null and there are no child
        // bindings.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit 0x1 keeps hasPendingBindings true until the pass scheduled by
            // requestRebind runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private QuizScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the base constructor's parameter order, not index order. A slot whose view
        // type differs in the layout throws ClassCastException here.
        super(bindingComponent, root, 0
                ,(android.widget.TextView) bindings[18]
                ,(android.widget.ImageView) bindings[17]
                
                ,(android.widget.ImageView) bindings[1]
                
                ,(android.widget.LinearLayout) bindings[15]
                ,(android.widget.ImageView) bindings[22]
                ,(android.widget.LinearLayout) bindings[4]
                
                
                ,(android.widget.LinearLayout) bindings[11]
                ,(android.widget.LinearLayout) bindings[10]
                
                ,(android.widget.LinearLayout) bindings[16]
                
                ,(android.widget.LinearLayout) bindings[20]
                
                ,(android.widget.TextView) bindings[21]
                
                ,(android.widget.LinearLayout) bindings[9]
                
                
                ,(android.widget.LinearLayout) bindings[0]
                ,(android.widget.TextView) bindings[2]
                
                ,(android.widget.TextView) bindings[5]
                
                ,(android.widget.TextView) bindings[6]
                
                ,(android.widget.ScrollView) bindings[8]
                
                ,(androidx.appcompat.widget.AppCompatSeekBar) bindings[3]
                
                ,(androidx.appcompat.widget.AppCompatSeekBar) bindings[12]
                
                ,(android.view.View) bindings[14]
                ,(android.widget.TextView) bindings[19]
                
                ,(android.widget.TextView) bindings[7]
                
                ,(android.widget.TextView) bindings[13]
                
        );
        // Only contentLayout, at slot 0, was located by tag, so only its tag needs clearing.
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, so the scheduled pass finds them in place.
        invalidateAll();
    }

}
