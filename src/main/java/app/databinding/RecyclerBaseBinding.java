/*
 * Base for bindings of a layout with a title, a RecyclerView and a divider. The subclass
 * constructor passes in the views, which stay as public final fields, and forwards fieldCount to
 * ViewDataBinding as the number of observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View divider;

    protected RecyclerBaseBinding(Object _bindingComponent, View _root,
                                     int fieldCount, TextView titleView, RecyclerView recyclerView, View divider) {
        super(_bindingComponent, _root, fieldCount);
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.divider = divider;
    }
}
