/*
 * Holds a header text, a search view, an empty-state text and a result list, plus one string
 * variable set through setText. The setter is abstract and no getter is declared, so the stored
 * mText can be read only from subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Header text row with an optional search view, result list and empty view.
 */
public abstract class HeaderTextBinding extends ViewDataBinding {

    public final TextView headerText;

    /**
     * This is the platform android.widget.SearchView, unlike the AppCompat one in
     * CouncilSearchBinding, so its listeners use the framework classes.
     */
    public final SearchView searchView;

    public final TextView emptyView;

    public final RecyclerView resultsList;

    protected String mText;

    protected HeaderTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView headerText,
            SearchView searchView,
            TextView emptyView,
            RecyclerView resultsList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.searchView = searchView;
        this.emptyView = emptyView;
        this.resultsList = resultsList;
    }

    public abstract void setText(String text);
}
