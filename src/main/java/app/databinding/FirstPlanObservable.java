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

    public final CustomDotView customDotView;

    public final ImageView reviewImage;

    public final WrapViewPager toolPager;

    public final LinearLayout rootLayout;

    protected FirstPlanObservable(Object _bindingComponent, View _root, int _localFieldCount,
            CustomDotView customDotView,
            ImageView reviewImage,
            WrapViewPager toolPager,
            LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.customDotView = customDotView;
        this.reviewImage = reviewImage;
        this.toolPager = toolPager;
        this.rootLayout = rootLayout;
    }
}
