/*
 * Shows one PlanDetailsModel.Reviews item as a rating and an HTML-formatted review text.
 * setReviews, or setVariable with id 58, stores the item in mReviews, sets dirty bit 0x1 and
 * requests a rebind, while invalidateAll sets 0x2. executeBindings reads the review and rating
 * when either bit is set and writes both views; a null item gives rating 0 and empty text.
 */
package app.databinding;

import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.PlanDetailsModel;

import androidx.databinding.adapters.RatingBarBindingAdapter;

import app.databinding.text.TextBindingAdapter;

public class ReviewBinding extends databinding.ImageContainerLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds =
            null;

    private final android.widget.LinearLayout rootLayout;
    private final TextView reviewText;

    private long mDirtyFlags = -1L;

    public ReviewBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 3 slots: the root LinearLayout at 0, the RatingBar passed to the base at 1
        // and the review TextView at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RatingBar) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reviewText = (TextView) bindings[2];
        this.reviewText.setTag(null);
        this.reviewImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (58 == variableId) {
            setReviews((bot.touchkin.model.PlanDetailsModel.Reviews) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReviews(bot.touchkin.model.PlanDetailsModel.Reviews Reviews) {
        this.mReviews = Reviews;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float reviewsRating = 0f;
        java.lang.String reviewsReview = null;
        bot.touchkin.model.PlanDetailsModel.Reviews reviews = mReviews;
        android.text.Spanned utilSpannedFromHtmlReviewsReview = null;

        // 0x3 covers the setter bit 0x1 and the refresh bit 0x2, so the first pass after
        // construction always writes both views.
        if ((dirtyFlags & 0x3L) != 0) {


                // A null item leaves the review null and the rating at its 0f default.
                if (reviews != null) {
                    reviewsReview = reviews.getReview();
                    reviewsRating = reviews.getRating();
                }


                // A null review is replaced by "" before fromHtml, so the TextView always gets a
                // Spanned rather than null.
                utilSpannedFromHtmlReviewsReview = Html.fromHtml(reviewsReview != null ? reviewsReview : "");
        }

        // The same mask guards both writes. RatingBarBindingAdapter calls setRating only when the
        // value differs from the bar's current rating, so an unchanged value is not set again.
        if ((dirtyFlags & 0x3L) != 0) {
            TextBindingAdapter.setText(this.reviewText, utilSpannedFromHtmlReviewsReview);
            // The rating goes through RatingBarBindingAdapter rather than straight onto the
            // RatingBar.
            RatingBarBindingAdapter.setRating(this.reviewImage, reviewsRating);
        }
    }
}
