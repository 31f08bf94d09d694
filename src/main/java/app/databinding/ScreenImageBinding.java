/*
 * Loads the image URL of a UserModel.ScreenContent into a layout whose root is the image view
 * itself. setItem stores the item, sets bit 0x1 and requests a rebind, and invalidateAll sets bit
 * 0x2. executeBindings clears the flags. If either bit was set, it passes the item's image URL to
 * ImageBindingAdapter.loadImage.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;

public class ScreenImageBinding extends ImageLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;


    static {
        sIncludes = null;
        // No id lookup is needed, because mapBindings fills its single slot with the root view.
        sViewsWithIds = null;
    }

    private final ImageView imageView;
    private long mDirtyFlags = -1;

    public ScreenImageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ScreenImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No views are passed to the base class. The image view is kept in this class from slot 0.
        super(bindingComponent, root, 0
        );
        this.imageView = (ImageView) bindings[0];
        imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 10 is the only accepted variable. Its value must be a UserModel.ScreenContent, or the
        // cast throws ClassCastException.
        if (10 == variableId) {
            setItem((UserModel.ScreenContent) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(UserModel.ScreenContent ScreenContent) {
        this.screenContent = ScreenContent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 10, then schedules the rebind that loads the new image.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String screenContentImgUrl = null;
        UserModel.ScreenContent screenContent = this.screenContent;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null item leaves the URL null, and loadImage is still called with it.
            if (screenContent != null) {
                // read screenContent.imgUrl
                screenContentImgUrl = screenContent.getImgUrl();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            app.databinding.image.ImageBindingAdapter.loadImage(this.imageView, screenContentImgUrl);
        }
    }
}
