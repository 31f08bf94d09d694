/*
 * Abstract binding for an emergency contact row that exposes its views as public fields and keeps
 * the contact model in mContact for subclasses to fill through setContact. The views include an
 * avatar, a selection checkbox, a switch, name, phone and email texts, a loading indicator and a
 * nested list. Callers reach all of them directly through the fields, with no view lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class EmergencyContactBinding2 extends ViewDataBinding {

    public final ImageView avatar;

    public final ConstraintLayout bottomLayout;

    public final ConstraintLayout cardLayout;

    public final LinearLayout actionsRow;

    public final ImageView iconView;

    public final ConstraintLayout contentLayout;

    public final RecyclerView recyclerView;

    public final TextView titleView;

    public final ConstraintLayout root;

    public final AVLoadingIndicatorView loader;

    public final CheckBox selectedCheck;

    public final Switch toggle;

    public final TextView nameView;

    public final TextView phoneView;

    public final TextView emailView;

    // The acknowledgement row (checkbox and its text) that a "disclaimer" entry shows; the same view as root.
    public final ConstraintLayout disclaimerLayout;

    protected EmergencyContactModel mContact;

    protected EmergencyContactBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout avatarLayout, ImageView avatar, CheckBox checkbox
        , ConstraintLayout nameLayout, LinearLayout actionLayout, ConstraintLayout toggleLayout
        , ConstraintLayout cardLayout, ImageView iconView, TextView titleView
        , AVLoadingIndicatorView loader, RecyclerView recyclerView, Switch toggle, TextView nameView
        , TextView phoneView, TextView emailView) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by argument position, not by matching names: the nameLayout argument
        // lands in cardLayout, the cardLayout argument in bottomLayout, and the toggleLayout
        // argument in contentLayout.
        this.root = avatarLayout;
        this.disclaimerLayout = avatarLayout;
        this.avatar = avatar;
        this.selectedCheck = checkbox;
        this.cardLayout = nameLayout;
        this.actionsRow = actionLayout;
        this.contentLayout = toggleLayout;
        this.bottomLayout = cardLayout;
        this.iconView = iconView;
        this.titleView = titleView;
        this.loader = loader;
        this.recyclerView = recyclerView;
        this.toggle = toggle;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.emailView = emailView;
    }

    public abstract void setContact(EmergencyContactModel contact);

    /**
     * Returns whatever a subclass last stored in mContact; it is null until one assigns it.
     */
    public EmergencyContactModel getContact() {
        return mContact;
    }

}
