/*
 * Shares ItemButtonBinding's fields and constructor unchanged, so code written for the filled
 * button also works with this binding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The outline button (item_button_boarder): the same container and label as the filled one, with
 * only the background drawn differently in its layout.
 */
public class ItemButtonBorderBinding extends ItemButtonBinding {

    public ItemButtonBorderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
