/*
 * Binds a chat message row whose views (profile image, message frame and text, a second image, and
 * like, dislike and feedback actions) are all found by id. They are passed to the superclass in
 * the order its constructor expects, not in slot order. No variables are declared, so setVariable
 * accepts any id and a rebind only clears the dirty flag. The constructor maps the views, clears
 * the root's tag, tags the root and schedules a first pass through invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class ChatMessageBinding extends MainLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids fill slots 1 to 14 of the bindings array. Slot 0 is the root RelativeLayout, so
        // mapBindings is asked for 15 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item, 1);
        sViewsWithIds.put(R.id.profile_image, 2);
        sViewsWithIds.put(R.id.messageFrame, 3);
        sViewsWithIds.put(R.id.message, 4);
        sViewsWithIds.put(R.id.science_pop, 5);
        sViewsWithIds.put(R.id.messageActions, 6);
        sViewsWithIds.put(R.id.likeLayout, 7);
        sViewsWithIds.put(R.id.imgLike, 8);
        sViewsWithIds.put(R.id.tvLike, 9);
        sViewsWithIds.put(R.id.dislikeLayout, 10);
        sViewsWithIds.put(R.id.imgDislike, 11);
        sViewsWithIds.put(R.id.tvDislike, 12);
        sViewsWithIds.put(R.id.feedbackLayout, 13);
        sViewsWithIds.put(R.id.imgFeedback, 14);
    }

    private long mDirtyFlags = -1;

    public ChatMessageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ChatMessageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (ConstraintLayout) bindings[10]
              , (LinearLayout) bindings[13]
              , (ImageView) bindings[11]
              , (ImageView) bindings[14]
              , (ImageView) bindings[8]
              , (LinearLayout) bindings[1]
              , (ConstraintLayout) bindings[7]
              , (TextView) bindings[4]
              , (LinearLayout) bindings[6]
              , (FrameLayout) bindings[3]
              , (ImageView) bindings[2]
              , (RelativeLayout) bindings[0]
              , (ImageView) bindings[5]
              , (TextView) bindings[12]
              , (TextView) bindings[9]
        );
        // Only the root carries a binding tag. Every other view was found by id, so it has no tag
        // to clear.
        this.relativeLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough, because executeBindings only resets the flag and reads no
            // values.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
