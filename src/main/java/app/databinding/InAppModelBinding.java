/*
 * Base binding for an in-app layout with a title, a button row, a footer with a divider, a primary
 * button and two link texts, plus the model they show. Subclasses pass the mapped views in through
 * the constructor, which stores each as a final public field. The protected inAppModel field holds
 * the model for subclasses, and setModel is left abstract for them to implement.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import inapp.wysa.InAppModel;

public abstract class InAppModelBinding extends ViewDataBinding {
    public final LinearLayout buttonsLayout;
    public final TextView titleView;
    public final LinearLayout footerLayout;
    public final View dividerView;
    public final TextView primaryButtonView;
    public final TextView firstLink;
    public final TextView secondLink;

    /**
     * Protected so implementing subclasses can read it when writing the views; it starts as null.
     */
    protected InAppModel inAppModel;

    protected InAppModelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout buttonsLayout, TextView titleView, LinearLayout footerLayout
        , View dividerView, TextView primaryButtonView, TextView firstLink
        , TextView secondLink
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonsLayout = buttonsLayout;
        this.titleView = titleView;
        this.footerLayout = footerLayout;
        this.dividerView = dividerView;
        this.primaryButtonView = primaryButtonView;
        this.firstLink = firstLink;
        this.secondLink = secondLink;
    }
    public abstract void setModel(InAppModel inAppModel);
}
