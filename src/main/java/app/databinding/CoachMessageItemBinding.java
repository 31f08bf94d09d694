/*
 * Binds one chat-message row from a DataItem. setItem, or setVariable with id 14, stores the item,
 * raises bit 0x1 and requests a rebind. executeBindings later copies the item's message, times,
 * starred flag and coach flag into the texts, the star's visibility and the bubble background. The
 * only state shared between setters and a pass is mDirtyFlags, always read and written under
 * synchronized(this). The private constructor must finish assigning and untagging views before its
 * closing invalidateAll schedules the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;
import bot.wysa.research.R;

import app.databinding.text.TextBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

public class CoachMessageItemBinding extends CoachMessageBindingBase {

    /**
     * The layout includes no other layouts, so mapBindings gets null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 9 are found by view id; slots 0 to 5 are the views whose tags the constructor
     * clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.other, 7);
        sViewsWithIds.put(R.id.other_buttons_container, 8);
        sViewsWithIds.put(R.id.toolbar_shadow, 9);
    }

    /**
     * Starts at -1, with every bit set, so hasPendingBindings is true before any pass; the
     * constructor's invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public CoachMessageItemBinding(DataBindingComponent bindingComponent, View root) {
        // 10 is the length of the bindings array, one more than the highest slot 9 used below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (14 == variableId) {
            setItem((bot.touchkin.model.DataItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(DataItem Item) {
        // The item is stored before the bit is raised so the scheduled pass reads the new value. A
        // null item is allowed: the pass then sends null texts, hides the star and picks the
        // non-coach background.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing in one locked step means a setItem arriving during the pass raises
        // fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DataItem Item = mItem;

        String ItemParsedTime = null;
        int ItemIsStarredJavaLangObjectNull = 0;
        android.graphics.drawable.Drawable BubbleContainerAndroidDrawableCoachBubbleBubbleContainerAndroidDrawableRightChatBgCoach = null;
        boolean ItemIsStarred = false;
        boolean ItemIsCoach = false;
        String ItemDateFormattedTime = null;
        String ItemMessage = null;

        // 0x3 covers a new item (0x1) and a full invalidation (0x2). After the constructor the
        // flags are 0x2, and 0x2 & 0x3 = 2, so the views are bound once even before any item is
        // set.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item every value keeps its default: null strings and false flags.
            if (Item != null) {
                // read item.parsedTime
                ItemParsedTime = Item.getParsedTime();
                // read item.isStarred()
                ItemIsStarred = Item.isStarred();
                // read item.isCoach()
                ItemIsCoach = Item.isCoach();
                // read item.dateFormattedTime
                ItemDateFormattedTime = Item.getDateFormattedTime();
                // read item.message
                ItemMessage = Item.getMessage();
            }
            // Bits 0x4/0x8 record the isStarred branch and 0x10/0x20 the isCoach branch, only in
            // the local copy; they never reach mDirtyFlags.
            if ((dirtyFlags & 0x3L) != 0) {
                if (ItemIsStarred) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (ItemIsCoach) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // read item.isStarred() ? View.VISIBLE : View.INVISIBLE
            ItemIsStarredJavaLangObjectNull = ((ItemIsStarred) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            // read item.isCoach() ? coach_bubble : right_chat_bg_coach
            BubbleContainerAndroidDrawableCoachBubbleBubbleContainerAndroidDrawableRightChatBgCoach = AppCompatResources.getDrawable(this.bubbleContainer.getContext(), ItemIsCoach ? R.drawable.coach_bubble : R.drawable.right_chat_bg_coach);
        }
        // The star uses INVISIBLE rather than GONE, so it keeps its space and the row does not
        // shift when starring changes. The bubble background is coach_bubble for coach messages
        // and right_chat_bg_coach otherwise.
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapter.setBackground(this.bubbleContainer, BubbleContainerAndroidDrawableCoachBubbleBubbleContainerAndroidDrawableRightChatBgCoach);
            TextBindingAdapter.setText(this.messageText, ItemMessage);
            this.starIndicator.setVisibility(ItemIsStarredJavaLangObjectNull);
            TextBindingAdapter.setText(this.timeText, ItemParsedTime);
            TextBindingAdapter.setText(this.dateText, ItemDateFormattedTime);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own bits are checked, since it holds no child bindings.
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
            // This overwrites rather than ORs, so a pending 0x1 is dropped. 0x2 alone still passes
            // the 0x3 mask, so every view is rebound.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered; changes inside the item
        // reach the views only through setItem or invalidateAll.
        return false;
    }

    private CoachMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not index order. A layout
        // whose view types differ makes these casts fail.
        super(bindingComponent, root, 0
                ,(LinearLayout) bindings[7]
                ,(LinearLayout) bindings[8]
                ,(android.widget.LinearLayout) bindings[2]

                ,(android.widget.TextView) bindings[3]

                ,(android.widget.TextView) bindings[4]

                ,(android.widget.TextView) bindings[5]

                ,(ConstraintLayout) bindings[0]
                ,(TextView) bindings[1]

                ,(TextView) bindings[6]
                ,(android.view.View) bindings[9]
        );
        // Clears the tags these views were located by; setRootTag then attaches this binding to
        // the root view.
        this.bubbleContainer.setTag(null);
        this.messageText.setTag(null);
        this.starIndicator.setTag(null);
        this.timeText.setTag(null);
        this.rootLayout.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        // This must run last because it schedules executeBindings, which reads the fields assigned
        // above.
        invalidateAll();
    }

}
