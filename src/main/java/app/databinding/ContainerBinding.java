/*
 * Base binding for a layout whose only exposed view is a LinearLayout container; the constructor
 * stores the mapped view in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

    public final LinearLayout container;

    protected ContainerBinding(Object bindingComponent, View root, int localFieldCount,
                               LinearLayout container) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }

}
