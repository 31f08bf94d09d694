/*
 * Shows either an image or an HTML-formatted text for one card, switching between them by a
 * Boolean. setImageUrl, setIsImage and setTitle store into imageUrl, collapsed and description and
 * set dirty bits 0x1, 0x2 and 0x4; invalidateAll sets 0x8. executeBindings then reloads the image
 * when 0x9 matches, swaps visibilities when 0xa matches and re-parses the text when 0xc matches,
 * so each setter refreshes only its own views.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

import bot.wysa.research.R;

public class ImageDescriptionBinding extends databinding.ImageDescriptionBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the floating image is found by id. The other three views come from their tags in
        // slots 0 to 2.
        sViewsWithIds.put(R.id.floating, 3);
    }

    public ImageDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ImageDescriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[1]
            );
        this.imageView.setTag(null);
        this.cardContainer.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }


    /**
     * Each known id is routed to its setter. An unknown id returns false, and a value of the wrong
     * type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId , Object variable) {
        boolean variableSet = true;
        if (31 == variableId) {
            setImageUrl((String) variable);
        }
        else if (34 == variableId) {
            setIsImage((Boolean) variable);
        }
        else if (69 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setImageUrl(String ImageUrl) {
        this.imageUrl = ImageUrl;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    /**
     * Stores its argument in the collapsed field, which is what executeBindings reads for the
     * visibility swap.
     */
    @Override
    public void setIsImage(Boolean Collapsed) {
        this.collapsed = Collapsed;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    @Override
    public void setTitle(String Description) {
        this.description = Description;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _boundObj, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // Flags are taken and reset under the lock, so a setter called mid-pass marks the next
        // pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.String imageUrl = this.imageUrl;
        java.lang.Boolean collapsed = this.collapsed;
        java.lang.String description = this.description;

        int collapsedImageViewVISIBLEImageViewGONE = 0;
        int collapsedDescriptionViewGONEDescriptionViewVISIBLE = 0;
        Spanned descriptionHtmlFromHtml = null;

        // A null collapsed unboxes to false, so by default the image is GONE and the text is
        // VISIBLE.
        if ((dirtyFlags & 0xaL) != 0) {

                // read collapsed
                boolean collapsedUnboxed = ViewDataBinding.safeUnbox(collapsed);
            if ((dirtyFlags & 0xaL) != 0) {
                if (collapsedUnboxed) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // collapsed shows the image and hides the description, expanded does the opposite
                collapsedDescriptionViewGONEDescriptionViewVISIBLE = collapsedUnboxed ? View.GONE : View.VISIBLE;
                collapsedImageViewVISIBLEImageViewGONE = collapsedUnboxed ? View.VISIBLE : View.GONE;
        }
        // Example: after setTitle alone, dirtyFlags is 0x4. Since 0x4 & 0xc is non-zero, the text
        // is parsed and set, but 0x4 & 0x9 and 0x4 & 0xa are zero, so the image is not reloaded
        // and the visibilities stay as they are.
        if ((dirtyFlags & 0xcL) != 0) {
                // read android.text.Html.fromHtml(description)
                descriptionHtmlFromHtml = Html.fromHtml(description);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            ImageBindingAdapter.loadImage(this.imageView, imageUrl);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.imageView.setVisibility(collapsedImageViewVISIBLEImageViewGONE);
            this.titleView.setVisibility(collapsedDescriptionViewGONEDescriptionViewVISIBLE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            if(ViewDataBinding.getBuildSdkInt() >= 4) {
                // The raw description, not the parsed HTML, becomes the container's content
                // description, while the title view gets the Spanned produced from it.
                this.cardContainer.setContentDescription(description);
            }
            TextBindingAdapter.setText(this.titleView, descriptionHtmlFromHtml);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
