/*
 * Keeps two views of a data-binding layout, an ExpandableLayout and an ImageView, in final public
 * fields that a concrete subclass passes through the constructor; no binding variables are
 * declared here, so all behaviour lives in that subclass and in whoever holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.utils.ExpandableLayout;

/**
 * Collapsed privacy row that expands on tap.
 */
public abstract class PrivacyExpandableBaseBinding extends ViewDataBinding {

    public final ExpandableLayout expandableLayout;

    public final ImageView privacyImageView;

    protected PrivacyExpandableBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ExpandableLayout expandableLayout,
            ImageView privacyImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.expandableLayout = expandableLayout;
        this.privacyImageView = privacyImageView;
    }
}
