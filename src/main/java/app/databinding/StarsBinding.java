/*
 * Holds a LinearLayout and five ImageViews from a data-binding layout in final fields filled once
 * by a concrete subclass; the holder updates each star image itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Five rating stars.
 */
public abstract class StarsBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;

    public final ImageView starFive;

    public final ImageView starFour;

    public final ImageView starOne;

    public final ImageView starThree;

    public final ImageView starTwo;

    /**
     * The five ImageViews arrive in the order five, four, one, three, two rather than by rank; a
     * subclass that passes them by rank still compiles but wires the wrong stars.
     */
    protected StarsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout,
            ImageView starFive,
            ImageView starFour,
            ImageView starOne,
            ImageView starThree,
            ImageView starTwo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.starFive = starFive;
        this.starFour = starFour;
        this.starOne = starOne;
        this.starThree = starThree;
        this.starTwo = starTwo;
    }
}
