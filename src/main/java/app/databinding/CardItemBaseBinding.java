/*
 * Binding base for the small coach landing card: the card view, a tags container, and title,
 * subtitle and caption texts. The card's position, a CoachLandingViewModel and a showTag flag are
 * set through abstract setters and have protected fields here.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.coach.CoachLandingViewModel;

/**
 * Small coach landing card with tags.
 */
public abstract class CardItemBaseBinding extends ViewDataBinding {

    public final CardView cardView;

    public final ConstraintLayout tagsContainer;

    public final TextView subtitleView;

    public final TextView titleView;

    public final TextView captionView;

    /**
     * Boolean and Integer are boxed, so these fields stay null until their setters run, and
     * unboxing them before that throws.
     */
    protected Boolean mShowTag;

    protected Integer mPosition;

    protected CoachLandingViewModel mCardsProvider;

    protected CardItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView cardView,
            ConstraintLayout tagsContainer,
            TextView subtitleView,
            TextView titleView,
            TextView captionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.tagsContainer = tagsContainer;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.captionView = captionView;
    }

    public abstract void setShowTag(Boolean showTag);

    public abstract void setPosition(Integer position);

    public abstract void setCardsProvider(CoachLandingViewModel cardsProvider);
}
