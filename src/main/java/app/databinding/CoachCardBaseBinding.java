/*
 * Keeps the views of a coach card together with three variables: a position, a subtitle flag and a
 * CoachLandingViewModel. The variable fields are protected so subclasses can store and read them
 * while binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CoachCardBaseBinding extends ViewDataBinding {
    public final LinearLayout rootContainer;
    public final ConstraintLayout contentLayout;
    public final ImageView iconView;
    public final LinearLayout tagsContainer;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView backgroundImage;
    // variables
    protected Integer mPosition;
    protected Boolean mShowSubtitle;
    protected bot.touchkin.ui.coach.CoachLandingViewModel mCoachViewModel;

    /**
     * The views arrive already mapped from the inflated layout and are kept in public final
     * fields. The variables start out null until a subclass assigns them.
     */
    protected CoachCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootContainer
        , ConstraintLayout contentLayout
        , ImageView iconView
        , LinearLayout tagsContainer
        , TextView titleView
        , TextView subtitleView
        , ImageView backgroundImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootContainer = rootContainer;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
        this.tagsContainer = tagsContainer;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.backgroundImage = backgroundImage;
    }
}
