/*
 * Abstract base for card bindings. It stores the title and body text views as public final fields
 * and keeps a protected CardsItem that subclasses fill through setCard.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;

public abstract class CardItemBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final TextView bodyView;
    protected CardsItem card;

    protected CardItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                  TextView titleView, TextView bodyView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.bodyView = bodyView;
    }

    public abstract void setCard(CardsItem card);

}
