/*
 * Abstract binding for a search bar layout with no bound variables; it only exposes the icon and
 * the input field as public fields for callers to use directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBarBinding extends ViewDataBinding {

    public final ImageView iconView;

    public final AppCompatEditText inputField;

    protected SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView, AppCompatEditText inputField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.inputField = inputField;
    }

}
