/*
 * Binds a mini tool pack card from a ToolPackBaseModel: setToolPack, or setVariable with id 73,
 * stores the pack and marks it dirty, and executeBindings derives the title and the background
 * icon URL, hiding the icon when there is no URL before handing it to ImageBindingAdapter and the
 * title to TextBindingAdapter. The root, icon and button are found by their binding tags, since
 * the layout has no views with ids.
 */
package databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ToolPackModel;

/**
 * A small tool pack card. Dirty bits: 0x1 is the tool pack and 0x2 a full invalidation.
 */
public class MiniCardBindingImpl extends MiniCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final CardView mboundView0;

    private long mDirtyFlags = -1L;

    public MiniCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private MiniCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.iconImage.setTag(null);
        this.miniButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 73 is the toolPack id, as in the other tool pack cards.
        if (73 == variableId) {
            setToolPack((ToolPackModel.ToolPackBaseModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setToolPack(ToolPackModel.ToolPackBaseModel toolPack) {
        this.mToolPack = toolPack;
        // Null is accepted; the next pass then writes a null title and hides the icon.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Neither bit set means nothing changed since the last pass, so the views keep their
        // current values.
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        ToolPackModel.ToolPackBaseModel toolPack = mToolPack;
        String title = null;
        String iconUrl = null;
        if (toolPack != null) {
            title = toolPack.getTitle();
            // Both the pack and its background may be null; either case leaves iconUrl null.
            CardsItem.Background background = toolPack.getBackground();
            if (background != null) {
                iconUrl = background.getIconUrl();
            }
        }
        // TextUtils.isEmpty is true for null and for a zero-length string, so the icon is hidden
        // in both cases while loadImage is still called with that URL. Example: a pack with a
        // title but no background shows the title and hides the icon.
        this.iconImage.setVisibility(TextUtils.isEmpty(iconUrl) ? View.GONE : View.VISIBLE);
        ImageBindingAdapter.loadImage(this.iconImage, iconUrl);
        TextBindingAdapter.setText(this.miniButton, title);
    }
}
