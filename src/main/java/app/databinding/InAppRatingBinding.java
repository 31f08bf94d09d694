/*
 * Holds the views of a full-screen rating prompt and four variables: the in-app model, the option
 * position, whether feedback is shown, and an options adapter. The first three have abstract
 * setters, and the adapter field has neither a setter nor a getter here. The star row is a nested
 * binding, so its views are reached through stars rather than directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.InAppOptionsAdapter;
import com.airbnb.lottie.LottieAnimationView;
import com.wang.avi.AVLoadingIndicatorView;
import inapp.wysa.InAppModel;

/**
 * Full-screen rating prompt: one rating option of an in-app model with stars.
 */
public abstract class InAppRatingBinding extends ViewDataBinding {

    public final ImageView backgroundImageView;

    public final LottieAnimationView backgroundLottie;

    public final LinearLayout buttonContainer;

    public final TextView feedbackCtaView;

    public final AVLoadingIndicatorView loader;

    public final RelativeLayout rootLayout;

    public final RecyclerView recyclerView;

    public final ScrollView scrollView;

    /**
     * This is an included layout's own binding, so its views and variables are reached through
     * this object, not as fields of InAppRatingBinding.
     */
    public final StarsBinding stars;

    public final TextView titleView;

    public final View dividerView;

    public final LinearLayout footerLayout;

    protected InAppModel model;

    /**
     * position and showFeedback are boxed and null until set, so any subclass code that unboxes
     * them before a value is stored throws NullPointerException.
     */
    protected Integer position;

    protected Boolean showFeedback;

    /**
     * No setter is declared for this field in this class, so only subclasses can assign the
     * adapter.
     */
    protected InAppOptionsAdapter listener;

    protected InAppRatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backgroundImageView,
            LottieAnimationView backgroundLottie,
            LinearLayout buttonContainer,
            TextView feedbackCtaView,
            AVLoadingIndicatorView loader,
            RelativeLayout rootLayout,
            RecyclerView recyclerView,
            ScrollView scrollView,
            StarsBinding stars,
            TextView titleView,
            View dividerView,
            LinearLayout footerLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImageView = backgroundImageView;
        this.backgroundLottie = backgroundLottie;
        this.buttonContainer = buttonContainer;
        this.feedbackCtaView = feedbackCtaView;
        this.loader = loader;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.stars = stars;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.footerLayout = footerLayout;
    }

    public abstract void setModel(InAppModel model);

    public abstract void setPosition(Integer position);

    public abstract void setShowFeedback(Boolean showFeedback);
}
