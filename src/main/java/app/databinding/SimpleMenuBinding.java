/*
 * Exposes a LinearLayout row and its TextView from a data-binding layout as final fields set once
 * by a concrete subclass; text and click handling belong to whoever holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * A single line of text in a row.
 */
public abstract class SimpleMenuBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;

    public final TextView textView;

    protected SimpleMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout,
            TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.textView = textView;
    }
}
