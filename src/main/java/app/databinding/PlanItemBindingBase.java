/*
 * Holds the views of a plan-tool bottom sheet and one PlansModel.Item. setItem is abstract, and
 * getItem reads mItem, so it returns null until a subclass stores an item.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.PlansModel;

/**
 * Bottom sheet describing a tool of a plan.
 */
public abstract class PlanItemBindingBase extends ViewDataBinding {

    public final ImageView closeButton;

    public final TextView descriptionView;

    /**
     * outerLayout is typed as a plain View, so without a cast only View methods such as visibility
     * and click handling apply.
     */
    public final View outerLayout;

    /**
     * This is a CardView, separate from the closeButton ImageView, so click handling set on one
     * does not cover the other.
     */
    public final CardView closeIcon;

    public final TextView ctaButton;

    public final LinearLayout toolHeader;

    protected PlansModel.Item mItem;

    protected PlanItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton,
            TextView descriptionView,
            View outerLayout,
            CardView closeIcon,
            TextView ctaButton,
            LinearLayout toolHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.descriptionView = descriptionView;
        this.outerLayout = outerLayout;
        this.closeIcon = closeIcon;
        this.ctaButton = ctaButton;
        this.toolHeader = toolHeader;
    }

    public abstract void setItem(PlansModel.Item item);

    public PlansModel.Item getItem() {
        return mItem;
    }
}
