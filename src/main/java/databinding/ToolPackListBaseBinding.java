/*
 * Keeps, as public final fields, the title and see-all texts, the list and the shadow view of a
 * layout, set once by a subclass constructor after the base binding is built.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the feed row that lists tool packs under a title and a see-all link.
 */
public abstract class ToolPackListBaseBinding extends ViewDataBinding {

    public final TextView titleView;

    public final TextView seeAllView;

    public final RecyclerView recyclerView;

    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    public final View shadowView;

    protected ToolPackListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleView,
            TextView seeAllView,
            RecyclerView recyclerView,
            View shadowView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.seeAllView = seeAllView;
        this.recyclerView = recyclerView;
        this.shadowView = shadowView;
    }
}
