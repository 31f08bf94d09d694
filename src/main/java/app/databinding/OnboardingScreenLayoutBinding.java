/*
 * Base binding for an onboarding layout that exposes eleven views and holds the screen model they
 * show. The views are the description, image, subtitle, title and button containers, the two
 * halves, a content area, a loader, a recycler list and a coach name. Subclasses pass the mapped
 * views in through the constructor, which stores each as a final public field, and implement
 * setScreen.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.UserModel;

public abstract class OnboardingScreenLayoutBinding extends ViewDataBinding {
    public final TextView descriptionView;
    public final ImageView imageView;
    public final TextView subtitleView;
    public final LinearLayout titleView;
    public final LinearLayout firstHalfLayout;
    public final LinearLayout secondHalfLayout;
    public final TextView buttonContainer;
    public final RelativeLayout contentLayout;
    public final FrameLayout loaderContainer;
    public final RecyclerView recyclerView;
    public final TextView coachNameView;

    /**
     * Protected so subclasses can read and write it; it starts as null.
     */
    protected UserModel.OnboardingScreen screen;

    protected OnboardingScreenLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView descriptionView, ImageView imageView, TextView subtitleView
        , LinearLayout titleView, LinearLayout firstHalfLayout, LinearLayout secondHalfLayout
        , TextView buttonContainer, RelativeLayout contentLayout, FrameLayout loaderContainer, RecyclerView recyclerView, TextView coachNameView

    ) {
        // The local field count passed up tells the base class how many observable fields the
        // subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionView = descriptionView;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.firstHalfLayout = firstHalfLayout;
        this.secondHalfLayout = secondHalfLayout;
        this.buttonContainer = buttonContainer;
        this.contentLayout = contentLayout;
        this.loaderContainer = loaderContainer;
        this.recyclerView = recyclerView;
        this.coachNameView = coachNameView;
    }
    public abstract void setScreen(UserModel.OnboardingScreen screen);
}
