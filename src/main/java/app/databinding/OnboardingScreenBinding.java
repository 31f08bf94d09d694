/*
 * Holds typed references to an onboarding screen's views and a nullable screen model for a
 * concrete subclass to use. The constructor only stores each view. Subclasses supply the views and
 * implement setScreen, and mScreen is protected so that implementation can keep the model.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class OnboardingScreenBinding extends ViewDataBinding {
    @NonNull
    public final EditText inputText;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout rightLayout;
    @NonNull
    public final LinearLayout actionLayout;
    @Nullable
    protected UserModel.OnboardingScreen mScreen;

    protected OnboardingScreenBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout root, EditText input, LinearLayout actionLayout, ImageView left
            , ScrollView scroller, ImageView right, TextView title, TextView subtitle, LinearLayout leftMessage
            , LinearLayout rightMessage) {
        // Parameter order differs from field order. The root comes first, then input, action
        // layout, left icon, scroll view, right icon, title, subtitle and the two message layouts,
        // so subclasses must pass views in this sequence.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = root;
        this.inputText = input;
        this.actionLayout = actionLayout;
        this.leftIcon = left;
        this.scrollView = scroller;
        this.rightIcon = right;
        this.titleText = title;
        this.subtitleText = subtitle;
        this.leftLayout = leftMessage;
        this.rightLayout = rightMessage;
    }

    public abstract void setScreen(@Nullable UserModel.OnboardingScreen screen);

}
