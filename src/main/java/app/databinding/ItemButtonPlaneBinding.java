/*
 * Adds buttonText as a second final name for the inherited label view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

/**
 * The plain text button (item_button_plane): the filled button's container and label, the label
 * also known as buttonText to the screens that underline it.
 */
public class ItemButtonPlaneBinding extends ItemButtonBinding {

    public final TextView buttonText;

    public ItemButtonPlaneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // label is read after super returns, so buttonText holds whatever the parent constructor
        // left there, and both names then refer to one object.
        this.buttonText = label;
    }
}
