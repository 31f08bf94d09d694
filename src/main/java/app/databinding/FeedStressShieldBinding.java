/*
 * Holds the views of a stress shield row: a title, a divider, two separate RecyclerViews and a
 * placeholder, all set once by the constructor. There are no bindable variables, so the code that
 * owns the row decides what each list shows and when the placeholder appears.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stress shield row: a title and a horizontal list of shields, used by the home feed and the coach cards.
 */
public abstract class FeedStressShieldBinding extends ViewDataBinding {

    public final TextView titleView;

    public final View dividerView;

    public final RecyclerView recyclerView;

    public final View placeholder;

    /**
     * This is a second list, distinct from recyclerView, and each one needs its own adapter and
     * layout manager.
     */
    public final RecyclerView shieldList;

    protected FeedStressShieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleView,
            View dividerView,
            RecyclerView recyclerView,
            View placeholder,
            RecyclerView shieldList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.recyclerView = recyclerView;
        this.placeholder = placeholder;
        this.shieldList = shieldList;
    }
}
