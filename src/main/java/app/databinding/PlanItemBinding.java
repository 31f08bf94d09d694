/*
 * Binds a plan item to its card layout: setItem stores the item and sets dirty bit 0x1.
 * executeBindings reads the item's title, subtitle, short description and abstract image URL and
 * writes them to four views. Three of those views are private to this class and only the
 * description view comes from the superclass, so outside code cannot reach the image, title or
 * subtitle views through this binding. The views located by id are passed to the superclass and
 * never written here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlansModel;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

public class PlanItemBinding extends PlanItemBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 5 to 9; slots 0 to 4, the root and the four bound views, come from binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.outer_layout, 5);
        sViewsWithIds.put(R.id.rounded_card, 6);
        sViewsWithIds.put(R.id.tool_header, 7);
        sViewsWithIds.put(R.id.cross, 8);
        sViewsWithIds.put(R.id.session_btn_text, 9);
    }

    // bit 0x1: item changed, bit 0x2: full rebind
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;
    private final ImageView mAbstractImage;
    private final TextView mSubtitle;
    private final TextView mTitle;

    public PlanItemBinding(DataBindingComponent bindingComponent, View root) {
        // 10 slots cover indexes 0 to 9, which the private constructor unpacks by position.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PlanItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Of the bound views, only the description view is handed to the superclass; slots 1 to 3
        // are kept in the private fields below.
        super(bindingComponent, root, 0
                , (ImageView) bindings[8]
                , (TextView) bindings[4]
                , (View) bindings[5]
                , (CardView) bindings[6]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[7]
        );
        this.descriptionView.setTag(null);
        this.mRoot = (LinearLayout) bindings[0] ;
        this.mRoot.setTag(null);
        this.mAbstractImage = (ImageView) bindings[1] ;
        this.mAbstractImage.setTag(null);
        this.mSubtitle = (TextView) bindings[2] ;
        this.mSubtitle.setTag(null);
        this.mTitle = (TextView) bindings[3] ;
        this.mTitle.setTag(null);
        setRootTag(root);
        // Full first bind, so all four views are written even before an item is set, each with
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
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
        // Variable id 53 is routed to setItem; any other id returns false.
        if (53 == variableId) {
            setItem((PlansModel.Item) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(PlansModel.Item Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        // Calls made before the pending pass runs merge into bit 0x1, so only the last item set is
        // shown.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Item fields are not observed, so changing the item in place shows only after another
        // setItem call.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reset under the lock so that a setItem during the pass leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String itemShortDescription = null;
        java.lang.String itemAbstractImage = null;
        java.lang.String itemSubtitle = null;
        bot.touchkin.model.PlansModel.Item item = this.mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all four values null, and they are still passed to the
                // adapters below.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.shortDescription
                    itemShortDescription = item.getShortDescription();
                    // read item.abstractImage
                    itemAbstractImage = item.getAbstractImage();
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: an item with title "A" and no abstract image sets mTitle to "A" and calls
            // loadImage with null.
            TextBindingAdapter.setText(this.descriptionView, itemShortDescription);
            ImageBindingAdapter.loadImage(this.mAbstractImage, itemAbstractImage);
            TextBindingAdapter.setText(this.mSubtitle, itemSubtitle);
            TextBindingAdapter.setText(this.mTitle, itemTitle);
        }
    }
}
