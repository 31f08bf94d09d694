/*
 * Captures a video screen's views, an ExoPlayer PlayerView, a ProgressBar, four LinearLayouts, an
 * ImageView, a TextView and an AutoResizeTextView, and hands them to AudioPlayerBinding2. It binds
 * no variables, so its rebinding cycle only sets and clears one flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.AutoResizeTextView;
import bot.wysa.research.R;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayerBinding extends AudioPlayerBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each of the nine views is found by id into slots 1 to 9. With the RelativeLayout root in
        // slot 0, that makes the ten slots passed to mapBindings.
        sViewsWithIds.put(R.id.loading_indicator, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.play_video, 3);
        sViewsWithIds.put(R.id.replay_container, 4);
        sViewsWithIds.put(R.id.replayView, 5);
        sViewsWithIds.put(R.id.finishActivity, 6);
        sViewsWithIds.put(R.id.next_btn, 7);
        sViewsWithIds.put(R.id.done_image, 8);
        sViewsWithIds.put(R.id.subtitle, 9);
    }

    // views
    @NonNull
    private final RelativeLayout mRoot;

    private long mDirtyFlags = -1L;

    public VideoPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private VideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super arguments follow the superclass's parameter order, not the slot order, and
        // each cast must match the view's real type or construction throws ClassCastException.
        super(bindingComponent, root, 0
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[7]
                , (PlayerView) bindings[3]
                , (ProgressBar) bindings[2]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (AutoResizeTextView) bindings[9]
        );
        // The root is kept privately and its tag cleared before setRootTag attaches this binding
        // to the root view.
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true for any id without storing a value.
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the pass just clears the flag, and hasPendingBindings then returns
        // false until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

}
