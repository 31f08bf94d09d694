/*
 * Holds a container and the label inside it as public final views, which a subclass passes in
 * once. No variables or binding logic live here.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LabelBaseBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final TextView label;

    protected LabelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , TextView label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.label = label;
    }

}
