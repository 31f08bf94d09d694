/*
 * Holds a container LinearLayout as a public final field. A subclass sets it once through the
 * protected constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutContainerBinding extends ViewDataBinding {
    public final LinearLayout containerLayout;

    protected LayoutContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout containerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
    }
}
