/*
 * Base binding for a reviews layout with one RatingBar and a PlanDetailsModel.Reviews variable set
 * through the abstract setReviews.
 */
package app.databinding;

import android.view.View;
import android.widget.RatingBar;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

public abstract class ReviewsBinding extends ViewDataBinding {

    public final RatingBar ratingBar;

    /**
     * The nested Reviews type of PlanDetailsModel, not the whole model.
     */
    protected PlanDetailsModel.Reviews reviews;

    protected ReviewsBinding(Object bindingComponent, View root, int localFieldCount,
                             RatingBar ratingBar) {
        super(bindingComponent, root, localFieldCount);
        this.ratingBar = ratingBar;
    }

    public abstract void setReviews(PlanDetailsModel.Reviews reviews);

}
