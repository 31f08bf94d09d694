/*
 * Binds a chat row for a message the user sent, from a DataItem. setItem, or setVariable with id
 * 14, stores the item, raises bit 0x1 and requests a rebind. executeBindings fills the message and
 * time texts and sets two visibilities: notSentIcon follows isRetryVisible, and sendingIndicator
 * follows isStarred. Dirty bits are copied and cleared under synchronized(this). The constructor's
 * invalidateAll guarantees a first pass even before an item is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;
import bot.wysa.research.R;

import app.databinding.text.TextBindingAdapter;

public class UserMessageItemBinding extends ChatItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 5 to 8 are found by view id; the remaining slots come from tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_message_parent, 5);
        sViewsWithIds.put(R.id.main_container, 6);
        sViewsWithIds.put(R.id.buttons_container, 7);
        sViewsWithIds.put(R.id.notsent, 8);
    }

    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public UserMessageItemBinding(DataBindingComponent bindingComponent, View root) {
        // 9 is the array length, one more than the highest slot 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 14 is accepted, the same id setItem announces; any other id returns false.
        if (14 == variableId) {
            setItem((bot.touchkin.model.DataItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(DataItem Item) {
        // A null item is allowed: the pass then sends null texts, removes the not-sent icon and
        // hides sendingIndicator.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step keeps a concurrent setItem from being lost; it
        // raises fresh bits for another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DataItem Item = mItem;

        int ItemIsRetryVisibleIntMBoundView6AndroidVisibl0 = 0;
        int ItemIsStarredJavaLangObjectNull = 0;
        String ItemParsedTime = null;
        boolean ItemIsRetryVisible = false;
        String ItemMessage = null;
        boolean ItemIsStarred = false;

        // 0x3 covers a new item (0x1) and invalidateAll (0x2); after construction the flags are
        // 0x2, which passes.
        if ((dirtyFlags & 0x3L) != 0) {


            if (Item != null) {
                // read item.isRetryVisible()
                ItemIsRetryVisible = Item.isRetryVisible();
                // read item.message
                ItemMessage = Item.getMessage();
                // read item.isStarred()
                ItemIsStarred = Item.isStarred();
                // read item.parsedTime
                ItemParsedTime = Item.getParsedTime();
            }
            // Bits 0x10/0x20 and 0x4/0x8 record the branches taken, in the local copy only.
            if ((dirtyFlags & 0x3L) != 0) {
                if (ItemIsRetryVisible) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (ItemIsStarred) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read item.isRetryVisible() ? View.VISIBLE : View.GONE
            ItemIsRetryVisibleIntMBoundView6AndroidVisibl0 = ((ItemIsRetryVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read item.isStarred() ? View.VISIBLE : View.INVISIBLE
            ItemIsStarredJavaLangObjectNull = ((ItemIsStarred) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // For example, if retry is visible and the item is not starred, notSentIcon is VISIBLE and
        // sendingIndicator is INVISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

            TextBindingAdapter.setText(this.messageText, ItemMessage);
            // GONE removes notSentIcon from the layout entirely.
            this.notSentIcon.setVisibility(ItemIsRetryVisibleIntMBoundView6AndroidVisibl0);
            // INVISIBLE keeps sendingIndicator's space, so the row does not shift when the starred
            // flag changes.
            this.sendingIndicator.setVisibility(ItemIsStarredJavaLangObjectNull);
            TextBindingAdapter.setText(this.timeText, ItemParsedTime);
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
            // Overwrites any pending 0x1, but 0x2 alone passes the 0x3 mask, so the whole row is
            // rebound.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private UserMessageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the base constructor's parameter order; a layout whose view types differ
        // makes these casts fail.
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) bindings[7],
                (android.widget.FrameLayout) bindings[0],
                (android.widget.LinearLayout) bindings[6],
                (android.widget.TextView) bindings[1],
                (android.widget.ImageView) bindings[8],
                (android.widget.ProgressBar) bindings[4],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[3],
                (android.widget.LinearLayout) bindings[5]
        );
        // Clears the tags on the bound views; setRootTag then attaches this binding to the root.
        this.buttonsContainer.setTag(null);
        this.messageText.setTag(null);
        this.notSentIcon.setTag(null);
        this.sendingIndicator.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // Called last so the scheduled pass finds every field assigned.
        invalidateAll();
    }

}
