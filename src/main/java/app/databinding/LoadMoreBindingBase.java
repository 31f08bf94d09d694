/*
 * Holds the icon and the container of a load-more row. There are no variables, so the owning code
 * sets any listener on loadMoreButton and any image on iconView itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.ViewDataBinding;

/**
 * The load-more row at the end of the feed.
 */
public abstract class LoadMoreBindingBase extends ViewDataBinding {

    public final ImageView iconView;

    public final LinearLayout loadMoreButton;

    protected LoadMoreBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconView,
            LinearLayout loadMoreButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.loadMoreButton = loadMoreButton;
    }
}
