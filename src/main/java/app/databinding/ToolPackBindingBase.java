/*
 * Holds a card, two images and an AutoResizeTextView from a data-binding layout, plus a
 * ToolPackModel.ToolPackBaseModel variable whose setter a concrete subclass implements; view
 * updates from that model happen there.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.AutoResizeTextView;

/**
 * A tool pack card: icon, title and background.
 */
public abstract class ToolPackBindingBase extends ViewDataBinding {

    public final ImageView iconImage;

    public final CardView toolPackCard;

    public final AutoResizeTextView titleView;

    public final ImageView backgroundImage;

    protected ToolPackModel.ToolPackBaseModel mModel;

    /**
     * iconImage and backgroundImage are both ImageViews passed by position, so swapping them in
     * the subclass call compiles but shows each image in the other's place.
     */
    protected ToolPackBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconImage,
            CardView toolPackCard,
            AutoResizeTextView titleView,
            ImageView backgroundImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.toolPackCard = toolPackCard;
        this.titleView = titleView;
        this.backgroundImage = backgroundImage;
    }

    public abstract void setModel(ToolPackModel.ToolPackBaseModel model);
}
