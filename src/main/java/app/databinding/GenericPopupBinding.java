/*
 * Abstract binding base for a popup layout with an icon, a title, a subtitle, an input field and a
 * list. Subclasses supply the views through the constructor and implement setPopup. getPopup
 * returns whatever model a subclass has stored in mPopup.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.GenericPopup;

public abstract class GenericPopupBinding extends ViewDataBinding {

    protected GenericPopup mPopup;

    public final ImageView iconView;
    public final RecyclerView recyclerView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final EditText inputField;

    protected GenericPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  ImageView iconView, RecyclerView recyclerView, TextView titleView, TextView subtitleView, EditText inputField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.inputField = inputField;
    }

    public abstract void setPopup(GenericPopup popup);

    /**
     * Returns null until a subclass assigns mPopup.
     */
    public GenericPopup getPopup() {
        return mPopup;
    }
}
