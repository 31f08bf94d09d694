/*
 * Abstract binding base that exposes a LinearLayout, a ConstraintLayout and a RecyclerView as
 * public final fields, which a subclass supplies through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutBindingBase extends ViewDataBinding {
    // views
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final RecyclerView recyclerView;

    protected LayoutBindingBase(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
                , LinearLayout container
                , ConstraintLayout layoutRoot
                , RecyclerView recyclerView
                ) {
        // The superclass constructor runs before the fields are assigned, and each of the three
        // views is then set exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.layoutRoot = layoutRoot;
        this.recyclerView = recyclerView;
    }

}
