/*
 * Holds references to the views of a choice screen, including a Lottie animation and a TypeWriter
 * text view, which a subclass passes in once at construction. It keeps no variables or dirty flags
 * of its own; those belong to the subclass that extends it.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.TypeWriter;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ChoiceScreenBinding extends ViewDataBinding {
    public final LinearLayout mainContainer;
    public final TextView headerText;
    public final ImageView closeButton;
    public final TextView descriptionText;
    public final LinearLayout optionsContainer;
    public final TextView paymentButtonLabel;
    public final LottieAnimationView lottieAnimation;
    public final TextView footerText;
    public final TypeWriter typeWriterText;
    public final TextView subtitleLabel;
    public final LinearLayout bottomContainer;
    public final TextView actionLabel;
    public final LinearLayout footerContainer;

    /**
     * Subclasses pass the views in this fixed order, and each is stored in a public final field,
     * so the set of views cannot change after construction. _localFieldCount is forwarded to
     * ViewDataBinding, which sizes its table of observed fields from it.
     */
    protected ChoiceScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout mainContainer
        , TextView headerText
        , ImageView closeButton
        , TextView descriptionText
        , LinearLayout optionsContainer
        , TextView paymentButtonLabel
        , LottieAnimationView lottieAnimation
        , TextView footerText
        , TypeWriter typeWriterText
        , TextView subtitleLabel
        , LinearLayout bottomContainer
        , TextView actionLabel
        , LinearLayout footerContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainContainer = mainContainer;
        this.headerText = headerText;
        this.closeButton = closeButton;
        this.descriptionText = descriptionText;
        this.optionsContainer = optionsContainer;
        this.paymentButtonLabel = paymentButtonLabel;
        this.lottieAnimation = lottieAnimation;
        this.footerText = footerText;
        this.typeWriterText = typeWriterText;
        this.subtitleLabel = subtitleLabel;
        this.bottomContainer = bottomContainer;
        this.actionLabel = actionLabel;
        this.footerContainer = footerContainer;
    }

}
