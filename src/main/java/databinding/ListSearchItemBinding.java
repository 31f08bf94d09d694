/*
 * Base type for a list search row that exposes the tick ImageView and holds the CountryCode shown
 * in the row; subclasses store it through setCountryCode.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.EmergencyContactModel;

/**
 * One row of the list search: the item's name and a tick shown while it is selected.
 */
public abstract class ListSearchItemBinding extends ViewDataBinding {

    public final ImageView checkIcon;

    /**
     * Read by the subclass when it rebinds; null is allowed and yields a null name.
     */
    protected EmergencyContactModel.CountryCode countryCode;

    protected ListSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView checkIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkIcon = checkIcon;
    }

    public abstract void setCountryCode(EmergencyContactModel.CountryCode countryCode);
}
