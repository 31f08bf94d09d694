package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A search field over a list, with an empty view and close/done buttons.
 */
public abstract class ListSearchItemBinding extends ViewDataBinding {

    public final ImageView closeButton;

    public final TextView doneButton;

    public final SearchView searchView;

    public final TextView emptyView;

    public final RecyclerView recyclerView;

    protected ListSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton,
            TextView doneButton,
            SearchView searchView,
            TextView emptyView,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.doneButton = doneButton;
        this.searchView = searchView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }
}
