/*
 * Holds one card's helpline TextView and CardView plus a SosDialog variable; a concrete subclass
 * implements setDialog, so what the card does with the dialog is decided there and in the layout.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.onboarding.SosDialog;

/**
 * One SOS helpline card.
 */
public abstract class SosCardBaseBinding extends ViewDataBinding {

    public final TextView helplineButton;

    public final CardView sosCard;

    protected SosDialog dialog;

    protected SosCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView helplineButton,
            CardView sosCard) {
        super(_bindingComponent, _root, _localFieldCount);
        this.helplineButton = helplineButton;
        this.sosCard = sosCard;
    }

    public abstract void setDialog(SosDialog dialog);
}
