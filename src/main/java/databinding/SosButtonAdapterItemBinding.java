/*
 * Declares the binding base type for a layout that gives code no child views and takes no
 * variables, passing construction straight up.
 */
package databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Layout with no views looked up by code and no variables.
 */
public abstract class SosButtonAdapterItemBinding extends ViewDataBinding {

    protected SosButtonAdapterItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
