/*
 * Abstract base holding the views of an emergency contact screen: a contact image, name and phone
 * text, two guidelines, a loading indicator, a contact list and the layouts around them.
 * Subclasses supply the binding step and implement setContact.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.EmergencyContactModel;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class EmergencyContactsBinding extends ViewDataBinding {

    // views
    public final ImageView contactImage;
    public final LinearLayout contentLayout;
    public final AVLoadingIndicatorView loadingIndicator;
    public final Guideline endGuideline;
    public final Guideline startGuideline;
    public final RecyclerView contactList;
    public final ConstraintLayout rootLayout;
    public final TextView nameView;
    public final TextView phoneView;
    // variables
    protected EmergencyContactModel contact;

    protected EmergencyContactsBinding(Object bindingComponent, View root, int localFieldCount
            , ImageView contactImage
            , LinearLayout contentLayout
            , ConstraintLayout rootLayout
            , TextView nameView
            , Guideline startGuideline
            , Guideline endGuideline
            , TextView phoneView
            , AVLoadingIndicatorView loadingIndicator
            , RecyclerView contactList
    ) {
        // Passes localFieldCount on, so the base class sizes its table of observed fields.
        super(bindingComponent, root, localFieldCount);
        this.contactImage = contactImage;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.nameView = nameView;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.phoneView = phoneView;
        this.loadingIndicator = loadingIndicator;
        this.contactList = contactList;
    }

    /**
     * Each subclass decides how a new contact is stored and when it reaches the views.
     */
    public abstract void setContact(EmergencyContactModel Contact);

}
