/*
 * Binds a tool pack card from one model: the tag and title texts, an icon that is hidden when
 * there is no icon URL, and a gradient plus image on the arrow view. setToolPack stores the model,
 * sets 0x1 and requests a rebind, and invalidateAll sets 0x2. When either bit is set,
 * executeBindings reads the model and its background and writes all views in one block. A missing
 * model, background or gradient turns the values that depend on it into null.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ToolPackModel;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

import java.util.List;

public class ToolPackCardBinding2 extends ToolPackItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // Slot 5 is the only view found by id. It is handed to the superclass, and nothing here
        // binds data to it.
        sViewIds.put(R.id.tool_pack_card, 5);
    }
    private final ConstraintLayout rootLayout;
    /**
     * Text view in slot 4, held locally and bound to the model's tag.
     */
    private final TextView tagView;

    private long dirtyFlags = -1L;
    public ToolPackCardBinding2(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root ConstraintLayout in slot 0, the tag text in slot 4, the card in slot
        // 5, and the superclass views in slots 1, 2 and 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewIds));
    }
    private ToolPackCardBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (bot.touchkin.utils.AutoResizeTextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.iconImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tagView = (TextView) bindings[4];
        this.tagView.setTag(null);
        this.nameText.setTag(null);
        this.arrowImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 73 is accepted; other ids return false.
        if (73 == variableId) {
            setToolPack((ToolPackModel.ToolPackBaseModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolPack(ToolPackModel.ToolPackBaseModel ToolPack) {
        this.mToolPack = ToolPack;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ToolPackModel.ToolPackBaseModel toolPack = this.mToolPack;
        // Mask 0x3 is the model bit (0x1) or the full bit (0x2).
        long toolPackDirtyFlags = dirtyFlags & 0x3L;
        // 0 is View.VISIBLE, so the icon shows unless the checks below find no icon URL.
        int iconVisibility = 0;
        List<String> toolPackBackgroundGradientColors = null;
        String toolPackBackgroundIconUrl = null;
        String toolPackTag;
        String toolPackTitle;
        String toolPackBackgroundImageUrl;

        if (toolPackDirtyFlags != 0) {
            CardsItem.Background toolPackBackground;
            if (toolPack != null) {
                toolPackBackground = toolPack.getBackground();
                toolPackTag = toolPack.getTag();
                toolPackTitle = toolPack.getTitle();
            } else {
                toolPackTitle = null;
                toolPackBackground = null;
                toolPackTag = null;
            }
            CardsItem.GradientColor toolPackBackgroundGradient;
            if (toolPackBackground != null) {
                toolPackBackgroundIconUrl = toolPackBackground.getIconUrl();
                toolPackBackgroundGradient = toolPackBackground.getGradient();
                toolPackBackgroundImageUrl = toolPackBackground.getImageUrl();
            } else {
                toolPackBackgroundImageUrl = null;
                toolPackBackgroundIconUrl = null;
                toolPackBackgroundGradient = null;
            }
            // TextUtils.isEmpty is true for null or zero length, so a missing background or model
            // also counts as having no icon.
            boolean iconUrlEmpty = TextUtils.isEmpty(toolPackBackgroundIconUrl);
            if (toolPackBackgroundGradient != null) {
                toolPackBackgroundGradientColors = toolPackBackgroundGradient.getColors();
            }
            boolean hasIcon = !iconUrlEmpty;
            if (toolPackDirtyFlags != 0) {
                if(hasIcon) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // Example: a background whose icon URL is null gives hasIcon false, so the icon is set
            // GONE. Any non-empty URL leaves it VISIBLE.
            if (!hasIcon) {
                iconVisibility = View.GONE;
            }
        } else {
            toolPackTitle = null;
            toolPackBackgroundGradientColors = null;
            toolPackBackgroundImageUrl = null;
            toolPackTag = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.iconImage.setVisibility(iconVisibility);
            // The icon URL is still passed to loadImage even when the icon is hidden.
            ImageBindingAdapter.loadImage(this.iconImage,  toolPackBackgroundIconUrl);
            TextBindingAdapter.setText(this.tagView,  toolPackTag);
            TextBindingAdapter.setText(this.nameText,  toolPackTitle);
            // The gradient is set on the arrow view before its image load is issued.
            ImageBindingAdapter.setGradientBackground(this.arrowImage, toolPackBackgroundGradientColors);
            ImageBindingAdapter.loadImage(this.arrowImage, toolPackBackgroundImageUrl);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 alone passes the 0x3 mask, so the first pass writes every view.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
