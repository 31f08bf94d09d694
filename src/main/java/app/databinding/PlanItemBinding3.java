/*
 * Binds one plan tool card, where a highlight flag, a plan item and a holder of click callbacks
 * drive the title, subtitle, duration, image, lock info and favorite icon. Each setter stores its
 * value, ORs its dirty bit and asks for a rebind. executeBindings() later takes and clears the
 * bits in one locked step and updates only the view groups whose bits are set. The two listener
 * classes forward clicks to the current holder and are created lazily, then reused on later
 * passes; invalidateAll(), called last in the constructor, sets the bit that makes the first pass
 * touch every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapters.ToolAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.databinding.image.ImageBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import bot.touchkin.model.PlansModel;
import bot.wysa.research.R;

/**
 * Binds highlighted to 0x1, item to 0x2 and callbacks to 0x4. invalidateAll() sets 0x8. Bits 0x10 to 0x200 are
 * only set on executeBindings()' local copy.
 */
public class PlanItemBinding3 extends PlanItemBinding2 {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 8 to 12 are found by view id, while slots 0 to 7 have no entry here and are filled
        // from binding tags during mapping.
        sViewsWithIds.put(R.id.tool_item_card_view, 8);
        sViewsWithIds.put(R.id.guideline, 9);
        sViewsWithIds.put(R.id.guidelineRight, 10);
        sViewsWithIds.put(R.id.tool_card_view, 11);
        sViewsWithIds.put(R.id.info, 12);
    }

    // listeners
    private ItemClickListener itemClickListener;
    private FavoriteClickListener favoriteClickListener;

    public PlanItemBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each known id is routed to its setter, which casts the value. An unlisted id returns
        // false so the caller knows it was not taken, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (33 == variableId) {
            setHighlighted((Boolean) variable);
        } else if (72 == variableId) {
            setItem((PlansModel.Item) variable);
        } else if (78 == variableId) {
            setCallbacks((ToolAdapter.ToolHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is written before the bit is set, so a pass that reads the bit also reads the new
     * value. setItem and setCallbacks follow the same order with bits 0x2 and 0x4.
     */
    @Override
    public void setHighlighted(@Nullable Boolean highlighted) {
        this.highlighted = highlighted;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable PlansModel.Item item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    public void setCallbacks(@Nullable ToolAdapter.ToolHolder callbacks) {
        this.callbacks = callbacks;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    // dirty flag
    private long dirtyFlags = -1;

    /**
     * Copies and zeroes the flags inside one lock, so a setter that runs while views are being
     * updated leaves its bit for the next pass instead of losing it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The three fields are read into locals once, right after the flags, so this whole pass
        // works from one set of values.
        Boolean highlighted = this.highlighted;
        PlansModel.Item item = this.item;
        ToolAdapter.ToolHolder callbacks = this.callbacks;

        String item_subtitle = null;
        String item_title = null;
        boolean item_isLocked = false;
        android.graphics.drawable.Drawable view = null;
        String item_duration = null;
        String item_abstractImage = null;
        int item_itemLockedVISIBLEItemLockedGONE = 0;
        String item_itemLockedTOOLLOCKEDItemLockedTOOLUNLOCKED = null;
        boolean viewHighlightedInVISUALItemInvisible = false;
        ItemClickListener callbacksOnLongPress = null;
        FavoriteClickListener callbacksOnDetailsClick = null;
        // 0xa means item changed (0x2) or invalidateAll() ran (0x8). A null item leaves every string null and
        // isLocked false, so infoLayout becomes GONE and gets the tool_unlocked description.
        boolean info = (dirtyFlags & 0xaL) != 0;
        // Example: setItem with a locked item sets only 0x2. Then 0x2 & 0xa is nonzero, so this
        // block runs, while 0x2 & 0xc and 0x2 & 0x9 are both 0, so the listeners and the icon
        // background are left as they were.
        if (info) {

            // A locked item then picks the tool_locked text, resolved through infoLayout's
            // resources, and VISIBLE for infoLayout.
            if (item != null) {
                // read item.subtitle
                item_subtitle = item.getSubtitle();
                // read item.title
                item_title = item.getTitle();
                // read item.isLocked
                item_isLocked = item.isLocked();
                // read item.duration
                item_duration = item.getDuration();
                // read item.abstractImage
                item_abstractImage = item.getAbstractImage();
            }
            if (info) {
                if (item_isLocked) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                }
            }


            // read item.isLocked ? @string/tool_locked : @string/tool_unlocked
            item_itemLockedTOOLLOCKEDItemLockedTOOLUNLOCKED = ((item_isLocked) ? (infoLayout.getResources().getString(R.string.tool_locked)) : (infoLayout.getResources().getString(R.string.tool_unlocked)));
            // read item.isLocked ? View.VISIBLE : View.GONE
            item_itemLockedVISIBLEItemLockedGONE = ((item_isLocked) ? (View.VISIBLE) : (View.GONE));
        }
        // 0xc means callbacks changed (0x4) or invalidateAll() ran. Null callbacks leave both listeners null
        // and clear the handlers. Each listener object is created once and re-pointed on each
        // pass.
        if ((dirtyFlags & 0xcL) != 0) {

            if (callbacks != null) {
                // read callbacks::onLongPress
                callbacksOnLongPress = ((itemClickListener == null) ? (itemClickListener = new ItemClickListener()) : itemClickListener).withHolder(callbacks);
                // read callbacks::onDetailsClick
                callbacksOnDetailsClick = ((favoriteClickListener == null) ? (favoriteClickListener = new FavoriteClickListener()) : favoriteClickListener).withHolder(callbacks);
            }
        }
        // 0x9 means highlighted changed (0x1) or invalidateAll() ran. safeUnbox turns a null Boolean into
        // false, so null shows favorite_border.
        if ((dirtyFlags & 0x9L) != 0) {

                // read highlighted ? true : false
                viewHighlightedInVISUALItemInvisible = ViewDataBinding.safeUnbox(highlighted);
            if ((dirtyFlags & 0x9L) != 0) {
                if (viewHighlightedInVISUALItemInvisible) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


                // read highlighted ? @drawable/favorite_saved : @drawable/favorite_border
                view = AppCompatResources.getDrawable(this.icon.getContext(), viewHighlightedInVISUALItemInvisible ? R.drawable.favorite_saved : R.drawable.favorite_border);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A click on the icon goes to the holder's onLongPress, and a click on the card goes
            // to its onDetailsClick, through the two listener objects built above.
            this.icon.setOnClickListener(callbacksOnLongPress);
            this.toolItemCard.setOnClickListener(callbacksOnDetailsClick);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Applies the drawable chosen above as the icon's background. A call to setHighlighted
            // alone reaches only this step and the block that builds the drawable.
            ViewBindingAdapter.setBackground(this.icon, view);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Content descriptions are set only when getBuildSdkInt() returns 4 or more. Visibility, text and
            // image are set regardless.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.infoLayout.setContentDescription(item_itemLockedTOOLLOCKEDItemLockedTOOLUNLOCKED);
                this.durationText.setContentDescription(item_duration);
                this.subtitleText.setContentDescription(item_subtitle);
                this.titleText.setContentDescription(item_title);
            }
            // A locked item shows infoLayout, while an unlocked or null item hides it with GONE,
            // so it takes no layout space.
            this.infoLayout.setVisibility(item_itemLockedVISIBLEItemLockedGONE);
            TextViewBindingAdapter.setText(this.durationText, item_duration);
            TextViewBindingAdapter.setText(this.subtitleText, item_subtitle);
            ImageBindingAdapter.setImageUrl(this.imageView, item_abstractImage);
            TextViewBindingAdapter.setText(this.titleText, item_title);
        }
    }

    /**
     * Returns true from construction until the first executeBindings(), because the flags start at
     * -1 with all bits set. It becomes true again after any setter or invalidateAll() and stays so
     * until the next pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in all three masks executeBindings tests (0x9, 0xa, 0xc), forcing a full rebind.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Returns false in every case, because the superclass is given 0 observed local fields and so
     * there are no field changes to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Thirteen slots are cast to the view types the superclass constructor expects, in that
     * constructor's parameter order rather than slot order.
     */
    private PlanItemBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[5]
                , (Guideline) bindings[9]
                , (Guideline) bindings[10]
                , (LinearLayout) bindings[12]
                , (ImageView) bindings[7]
                , (CardView) bindings[11]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (ImageView) bindings[1]
                , (CardView) bindings[8]
                , (ImageView) bindings[6]
                , (FrameLayout) bindings[0]
                , (TextView) bindings[3]
        );
        // Clears the tags of the bound views once mapped. invalidateAll() runs only after this.
        this.icon.setTag(null);
        this.infoLayout.setTag(null);
        this.durationText.setTag(null);
        this.subtitleText.setTag(null);
        this.imageView.setTag(null);
        this.toolItemCard.setTag(null);
        this.card.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    /**
     * Forwards a click to the holder's onLongPress. withHolder stores the holder and returns this,
     * or null for a null holder, so a view given that result gets no click handler instead of one
     * pointing at a null holder.
     */
    public static class ItemClickListener implements View.OnClickListener {
        private ToolAdapter.ToolHolder holder;

        public ItemClickListener withHolder(ToolAdapter.ToolHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.holder.onLongPress(arg0);
        }
    }
    /**
     * Follows the same pattern as ItemClickListener, but a click goes to the holder's
     * onDetailsClick. executeBindings keeps one instance and re-points it on each pass where
     * callbacks changed.
     */
    public static class FavoriteClickListener implements View.OnClickListener {
        private ToolAdapter.ToolHolder holder;

        public FavoriteClickListener withHolder(ToolAdapter.ToolHolder holder) {
            this.holder = holder;
            return holder == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.holder.onDetailsClick(arg0);
        }
    }
}
