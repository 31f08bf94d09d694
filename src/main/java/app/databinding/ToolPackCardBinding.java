/*
 * Binds a tool pack card from a ToolPackBaseModel: the title, a tag label, an icon and a
 * background image loaded by URL, and a gradient behind the card content. setModel stores the
 * model, raises bit 0x1 and requests a rebind. executeBindings walks from the model to its
 * background, then the gradient, then its colors, stopping at the first null, and pushes the
 * results through the text and image binding adapters. The icon is hidden with GONE whenever its
 * URL is null or empty.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ToolPackModel;
import bot.wysa.research.R;

import app.databinding.text.TextBindingAdapter;
import app.databinding.image.ImageBindingAdapter;

import java.util.List;

public class ToolPackCardBinding extends ToolPackBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The frame at slot 0, the layout at slot 1 that takes the gradient, and the tag text at slot
     * 5 have no base-class fields, so they are held here.
     */
    private final FrameLayout mboundView0;
    private final RelativeLayout mboundView1;
    private final TextView mboundView5;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the card, at slot 6, is found by id; the constructor clears the tags of slots 0 to
        // 5.
        sViewsWithIds.put(R.id.tool_pack_card, 6);
    }

    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ToolPackCardBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the array length, one more than the highest slot 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7,
                sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 73 is accepted; a value of another type throws from the cast, and any other id
        // returns false.
        if (73 == variableId) {
            setModel((bot.touchkin.model.ToolPackModel.ToolPackBaseModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(ToolPackModel.ToolPackBaseModel Model) {
        // The model is stored before the bit is raised so the scheduled pass reads it;
        // notifyPropertyChanged reuses id 73.
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared in one locked step so a setModel during the pass raises
        // fresh bits instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolPackModel.ToolPackBaseModel Model = mModel;
        String ModelTitle = null;
        int androidVisibilityModelBackgroundIconUrlIsEmptyModelBackgroundM = 0;
        CardsItem.GradientColor ModelBackgroundGradient = null;
        List<java.lang.String> ModelBackgroundGradientColors = null;
        String ModelBackgroundImageUrl = null;
        String ModelTag = null;
        String ModelBackgroundIconUrl = null;
        CardsItem.Background ModelBackground = null;

        // 0x3 = 0x1 (setModel) | 0x2 (invalidateAll), so either causes a full reread of the model.
        if ((dirtyFlags & 0x3L) != 0) {

            if (Model != null) {
                // read model.title
                ModelTitle = Model.getTitle();
                // read model.background
                ModelBackground = Model.getBackground();
                // read model.tag
                ModelTag = Model.getTag();
            }

            // A model without a background leaves the icon URL, image URL and gradient null.
            // isEmpty(null) is true, so the icon then gets GONE.
            if (ModelBackground != null) {
                // read model.background.iconUrl
                ModelBackgroundIconUrl = ModelBackground.getIconUrl();
                // read model.background.gradient
                ModelBackgroundGradient = ModelBackground.getGradient();
                // read model.background.imageUrl
                ModelBackgroundImageUrl = ModelBackground.getImageUrl();
            }


            // read TextUtils.isEmpty(model.background.iconUrl) ? View.GONE : View.VISIBLE
            androidVisibilityModelBackgroundIconUrlIsEmptyModelBackgroundM = ((TextUtils.isEmpty(ModelBackgroundIconUrl)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

            // A missing gradient leaves the colors list null.
            if (ModelBackgroundGradient != null) {
                // read model.background.gradient.colors
                ModelBackgroundGradientColors = ModelBackgroundGradient.getColors();
            }
        }
        // Every view is written under the same mask, so with a null model each one receives null
        // and the icon is GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.iconImage.setVisibility(androidVisibilityModelBackgroundIconUrlIsEmptyModelBackgroundM);
            ImageBindingAdapter.setImageUrl(this.iconImage, ModelBackgroundIconUrl);
            // The colors list is handed to the adapter as is, possibly null or empty.
            ImageBindingAdapter.setGradientColors(this.mboundView1, ModelBackgroundGradientColors);
            TextBindingAdapter.setText(this.mboundView5, ModelTag);
            TextBindingAdapter.setText(this.titleView, ModelTitle);
            ImageBindingAdapter.setImageUrl(this.backgroundImage, ModelBackgroundImageUrl);
            // The content description, which mirrors the title for accessibility services, is set
            // only when getBuildSdkInt reports 4 or higher.
            if (getBuildSdkInt() >= 4) {
                this.titleView.setContentDescription(ModelTitle);
            }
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
            // 0x2 passes the 0x3 mask, so a full invalidation rebinds every view even without a
            // model.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and this always declines.
        return false;
    }

    private ToolPackCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the two images, the card and the title in the base constructor's parameter order;
        // a layout with other view types fails these casts.
        super(bindingComponent, root, 0
                ,(android.widget.ImageView) bindings[4]

                ,(androidx.cardview.widget.CardView) bindings[6]
                ,(bot.touchkin.utils.AutoResizeTextView) bindings[3]

                ,(android.widget.ImageView) bindings[2]
                
        );
        this.iconImage.setTag(null);
        // Views without base-class fields are stored here and have their tags cleared like the
        // rest.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.titleView.setTag(null);
        this.backgroundImage.setTag(null);
        setRootTag(root);
        // Runs last because it schedules a pass that reads every field assigned above.
        invalidateAll();
    }

}
