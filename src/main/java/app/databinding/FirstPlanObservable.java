/*
 * Holds a review pager, its dot indicator, a background image and a container, each stored once in
 * a final field. No variable or listener here connects pageIndicator to reviewPager, so the code
 * that shows the reviews must keep the dots in step with the current page itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.utils.layoututils.pager.CustomDotView;
import bot.touchkin.utils.layoututils.pager.WrapViewPager;

/**
 * Pager of plan reviews with a dot indicator.
 */
public abstract class FirstPlanObservable extends ViewDataBinding {

    public final CustomDotView pageIndicator;

    public final ImageView backgroundImage;

    public final WrapViewPager reviewPager;

    public final LinearLayout container;

    protected FirstPlanObservable(Object _bindingComponent, View _root, int _localFieldCount,
            CustomDotView pageIndicator,
            ImageView backgroundImage,
            WrapViewPager reviewPager,
            LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pageIndicator = pageIndicator;
        this.backgroundImage = backgroundImage;
        this.reviewPager = reviewPager;
        this.container = container;
    }
}
