/*
 * Keeps a back ImageView and an AndroidX SearchView of a data-binding layout in final fields set
 * by a concrete subclass; query listeners and back handling are attached by whoever holds the
 * binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;

/**
 * Search bar with a back button.
 */
public abstract class SearchBarBaseBinding extends ViewDataBinding {

    public final ImageView backButton;

    public final SearchView searchView;

    protected SearchBarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backButton,
            SearchView searchView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.searchView = searchView;
    }
}
