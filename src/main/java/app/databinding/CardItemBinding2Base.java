/*
 * Binding base for a feed card with a background image, a button cloud and subtitle views, plus
 * three variables set through abstract setters: a visibility flag, the card position and the
 * OnboardingViewModel. plainSubtitle and htmlSubtitle are two separate TextViews, so the code
 * filling the card decides which one carries the subtitle.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.onboarding.OnboardingViewModel;

/**
 * Feed card with a background image, title and subtitle, picked from a handler by position.
 */
public abstract class CardItemBinding2Base extends ViewDataBinding {

    public final LinearLayout buttonCloud;

    public final ConstraintLayout backgroundLayout;

    public final ImageView backgroundImage;

    public final LinearLayout linearLayout2;

    public final TextView plainSubtitle;

    public final TextView htmlSubtitle;

    public final View shadowView;

    public final ImageView subtitleIcon;

    /**
     * Boxed Boolean and Integer are null until their setters run.
     */
    protected Boolean visible;

    protected Integer position;

    protected OnboardingViewModel cardsItemHandler;

    protected CardItemBinding2Base(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout buttonCloud,
            ConstraintLayout backgroundLayout,
            ImageView backgroundImage,
            LinearLayout linearLayout2,
            TextView plainSubtitle,
            TextView htmlSubtitle,
            View shadowView,
            ImageView subtitleIcon) {
        // The eight views arrive in field order. plainSubtitle and htmlSubtitle share a type, so a
        // swap would still compile.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCloud = buttonCloud;
        this.backgroundLayout = backgroundLayout;
        this.backgroundImage = backgroundImage;
        this.linearLayout2 = linearLayout2;
        this.plainSubtitle = plainSubtitle;
        this.htmlSubtitle = htmlSubtitle;
        this.shadowView = shadowView;
        this.subtitleIcon = subtitleIcon;
    }

    public abstract void setVisible(Boolean visible);

    public abstract void setPosition(Integer position);

    public abstract void setCardsItemHandler(OnboardingViewModel cardsItemHandler);
}
