/*
 * Holds one review page's rating bar and its reviews value. A subclass passes the bar to the
 * constructor and implements setReviews, while getReviews returns the stored mReviews.
 */
package databinding;

import android.view.View;
import android.widget.RatingBar;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

/**
 * One review page of the premium screen: the review's star rating (review_image) and its text.
 */
public abstract class ImageContainerLayoutBinding extends ViewDataBinding {

    public final RatingBar reviewImage;

    /**
     * Returned by getReviews as is; only subclasses can assign it.
     */
    protected PlanDetailsModel.Reviews mReviews;

    protected ImageContainerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          RatingBar reviewImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.reviewImage = reviewImage;
    }

    public abstract void setReviews(PlanDetailsModel.Reviews reviews);

    public PlanDetailsModel.Reviews getReviews() {
        return mReviews;
    }
}
