/*
 * Holds a chip-cloud layout's ChipCloud and its title TextView as public final fields. Subclasses
 * set them once through the protected constructor, along with the binding component and root view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.chips.ChipCloud;

public abstract class ChipCloudBinding extends ViewDataBinding {
    public final ChipCloud cloud;
    public final TextView optionTitle;

    protected ChipCloudBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ChipCloud cloud, TextView optionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cloud = cloud;
        this.optionTitle = optionTitle;
    }
}
