/*
 * Holds the four views of a checkbox row (check box, container layout, icon and label) as public
 * final fields that subclasses set once through the constructor; the int goes to ViewDataBinding
 * as its local field count.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxItemBinding extends ViewDataBinding {

    public final CheckBox checkBox;
    public final LinearLayout itemLayout;
    public final ImageView iconView;
    public final TextView labelText;

    protected CheckBoxItemBinding(Object o, View view, int i, CheckBox checkBox, LinearLayout linearLayout, ImageView imageView, TextView textView) {
        super(o, view, i);
        this.checkBox = checkBox;
        this.itemLayout = linearLayout;
        this.iconView = imageView;
        this.labelText = textView;
    }
}
