/*
 * Holds only the RecyclerView of a key-points block, set once by the constructor. Nothing here
 * gives it an adapter or a layout manager, so the code that shows the points supplies both.
 */
package app.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of key points.
 */
public abstract class KeyPointsBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected KeyPointsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }
}
