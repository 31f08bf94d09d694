/*
 * Binding base for the home feed screen: the feed RecyclerView, toolbar, referral banner, resume
 * snackbar, promo and the action buttons, plus four variables. A HomeFragment, a ResumeSession,
 * the HomeFeedAdapter and the header text come in through abstract setters that only a subclass
 * implements. The protected fields give such a subclass a place to keep them.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.HomeFeedAdapter;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.utils.AutoResizeTextView;

/**
 * Views and variables of the home feed screen.
 */
public abstract class BaseHomeFragmentBinding extends ViewDataBinding {

    public final LinearLayout resumeSnackbar;

    public final View dividerElevation;

    public final ImageView icon;

    public final ImageView iconAfterTitle;

    public final ImageView iconContinue;

    public final RelativeLayout referralBanner;

    public final RecyclerView feedContent;

    public final TextView referralCta;

    public final LinearLayout actionsLayout;

    /**
     * This is AutoResizeTextView, a TextView subclass from the app's utils, not a plain TextView.
     */
    public final AutoResizeTextView referralMessage;

    public final TextView buttonView;

    public final FrameLayout planError;

    public final Toolbar toolBar;

    public final View toolbarShadow;

    public final ImageView secondaryButton;

    public final LinearLayout feedPromo;

    public final TextView primaryButton;

    protected HomeFragment fragment;

    protected ResumeSession session;

    protected HomeFeedAdapter adapterModel;

    protected String buttonText;

    /**
     * Views arrive in field order. Several share a type, such as the four ImageViews and the three
     * TextViews, so a swapped argument would still compile.
     */
    protected BaseHomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout resumeSnackbar,
            View dividerElevation,
            ImageView icon,
            ImageView iconAfterTitle,
            ImageView iconContinue,
            RelativeLayout referralBanner,
            RecyclerView feedContent,
            TextView referralCta,
            LinearLayout actionsLayout,
            AutoResizeTextView referralMessage,
            TextView buttonView,
            FrameLayout planError,
            Toolbar toolBar,
            View toolbarShadow,
            ImageView secondaryButton,
            LinearLayout feedPromo,
            TextView primaryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.resumeSnackbar = resumeSnackbar;
        this.dividerElevation = dividerElevation;
        this.icon = icon;
        this.iconAfterTitle = iconAfterTitle;
        this.iconContinue = iconContinue;
        this.referralBanner = referralBanner;
        this.feedContent = feedContent;
        this.referralCta = referralCta;
        this.actionsLayout = actionsLayout;
        this.referralMessage = referralMessage;
        this.buttonView = buttonView;
        this.planError = planError;
        this.toolBar = toolBar;
        this.toolbarShadow = toolbarShadow;
        this.secondaryButton = secondaryButton;
        this.feedPromo = feedPromo;
        this.primaryButton = primaryButton;
    }

    /**
     * Every setter is abstract, so calling one needs an instance of the subclass made for this
     * layout.
     */
    public abstract void setFragment(HomeFragment fragment);

    public abstract void setResumeSession(ResumeSession resumeSession);

    public abstract void setAdapter(HomeFeedAdapter adapter);

    public abstract void setHeaderText(String headerText);
}
