/*
 * Holds a card row's two TextViews, which a subclass finds and passes to the constructor. With no
 * variables declared, code using the binding sets their text directly.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * A generic card row: a primary line over a secondary one, filled by its holder.
 */
public abstract class GenericCardItemBinding extends ViewDataBinding {

    public final TextView primaryView;

    public final TextView secondaryView;

    protected GenericCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView primaryView,
            TextView secondaryView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }
}
