/*
 * Base type for a binding that exposes one EditText view and keeps an inputText string for
 * subclasses, which must supply setInputText to store that value.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

public abstract class EditTextBinding extends ViewDataBinding {
    protected String inputText;
    public final EditText editText;

    protected EditTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText EditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = EditText;
    }

    public abstract void setInputText(String InputText);


}
