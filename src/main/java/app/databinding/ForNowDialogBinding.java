/*
 * Base type for a binding that exposes an ImageView and a RecyclerView and keeps a ForNowAdapter
 * model and a ForNowDialog reference for subclasses. Both setters are abstract, so a concrete
 * subclass decides how storing either value reaches the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ForNowAdapter;

import bot.touchkin.ui.onboarding.ForNowDialog;

public abstract class ForNowDialogBinding extends ViewDataBinding {
    protected ForNowAdapter model;
    protected ForNowDialog dialog;
    public final ImageView image;
    public final RecyclerView recycler;

    protected ForNowDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView image, RecyclerView recycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.recycler = recycler;
    }

    public abstract void setDialog(ForNowDialog Dialog);

    public abstract void setModel(ForNowAdapter Model);


}
